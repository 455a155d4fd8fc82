/*
 * Request that fetches dictionary entries for several dictionary types in one call. Bean groups
 * the returned entries into carType and economicType lists, and each list holds Response items
 * with code, ID, sequence, type and value strings.
 */
package com.tl.siwalu.http.api

import com.hjq.http.config.IRequestApi

class DictionaryByTypeApi : IRequestApi {
    override fun getApi(): String {
        return "user/api/user/dict/list/byTypes"
    }

    /**
     * Each string names one dictionary type to look up.
     */
    var dictTypes: MutableList<String>? = null

    data class Bean(
        val carType: List<Response>,
        val economicType: List<Response>
    )

    data class Response(
        val dictCode: String,
        val dictId: String,
        val dictSeq: String,
        val dictType: String,
        val dictVal: String
    )
}
