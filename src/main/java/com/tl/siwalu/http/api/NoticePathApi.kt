/*
 * Uses the same endpoint as NoticeByCodeApi, but its Bean reads USER_AGREE and USER_SECRET as
 * non-null strings.
 */
package com.tl.siwalu.http.api

import com.hjq.http.config.IRequestApi

class NoticePathApi : IRequestApi {
    var noticeCodes: MutableList<String>? = null
    override fun getApi(): String {
        return "user/api/usNotice/byCodes"
    }

    data class Bean(
        val USER_AGREE: String,
        val USER_SECRET: String
    )
}
