/*
 * Describes a paged video-list request to "source/api/video/page" and the shapes of the records it
 * returns. The request fields carry a keyword, goods id, page, size and status filter. Bean models
 * one video, with its Author and Tag entries.
 */
package com.tl.siwalu.http.api

import com.hjq.http.config.IRequestApi
import com.tl.siwalu.AppObject
import java.io.Serializable

class MineVideoApi : IRequestApi {


    var keyword: String? = null
    var goodsId: String? = null
    var page: Int = AppObject.REQUEST_PAGE_START
    var size: Int = AppObject.REQUEST_SIZE
    /**
     * Starts as "-1" rather than null, so a status value is present unless a caller clears it.
     */
    var status: String? = "-1"

    override fun getApi(): String {
        return "source/api/video/page"
    }

    data class Bean(
        val author: Author? = null,
        var firstPic: String? = null,
        val goodsId: String? = null,
        val goodsImg: String? = null,
        var name: String? = null,
        var sourceVideoId: String? = null,
        val status: String? = null,
        val tagList: List<Tag>? = null,
        var upStatus: String? = null,
        val url: String? = null,
        val zan: Boolean? = null,
        val zanCount: Int? = null
    ) : Serializable {
        /**
         * Calls the all-defaults primary constructor first, so every field other than these three
         * stays null.
         */
        constructor(firstPic: String, sourceVideoId: String, name: String) : this() {
            this.firstPic = firstPic
            this.sourceVideoId = sourceVideoId
            this.name = name
        }

    }

    data class Author(
        val avatar: String,
        val nickname: String
    ) : Serializable

    data class Tag(
        val sourceVideoId: Int,
        val tagName: String,
        val videoTagId: Int
    )
}
