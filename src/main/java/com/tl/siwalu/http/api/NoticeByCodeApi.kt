/*
 * Fetches notices by a list of codes; Bean reads TS_ORDER_HINT and TS_ORDER_BOAT as non-null
 * strings.
 */
package com.tl.siwalu.http.api

import com.hjq.http.config.IRequestApi

class NoticeByCodeApi : IRequestApi {
    var noticeCodes: MutableList<String>? = null
    override fun getApi(): String {
        return "user/api/usNotice/byCodes"
    }

    data class Bean(
        val TS_ORDER_HINT: String,
        val TS_ORDER_BOAT: String
    )
}
