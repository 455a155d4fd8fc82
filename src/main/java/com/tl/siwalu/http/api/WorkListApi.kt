/*
 * Describes a request for a label tree: getApi gives the path, Bean is a top-level label holding
 * Children, and Model pairs one parent with one child.
 */
package com.tl.siwalu.http.api

import com.hjq.http.config.IRequestApi
import java.io.Serializable

class WorkListApi : IRequestApi {
    override fun getApi(): String {
        return "user/api/usLabel/tree"
    }

    data class Bean(
        val children: List<Children>,
        val labelId: String,
        val labelSeq: Int,
        val labelType: String,
        val labelTypeName: String,
        val parentId: Any,
        val remark: Any
    )

    /**
     * Nested children are typed Any, so only two levels are modeled.
     */
    data class Children(
        val children: List<Any>,
        val labelId: String,
        val labelSeq: Int,
        val labelType: String,
        val labelTypeName: String,
        val parentId: String,
        val remark: Any
    )

    /**
     * Unlike Bean and Children, this is Serializable.
     */
    data class Model(
        var parentType: String,
        var parentName: String,
        var childId: String,
        var childName: String,
        var childType: String,
    ): Serializable

}
