/*
 * Describes a paged message-list request whose page and size are mutable fields on the request
 * object, with Bean holding one message entry.
 */
package com.tl.siwalu.http.api

import com.hjq.http.config.IRequestApi
import com.tl.siwalu.AppObject

class MessageListApi : IRequestApi {
    override fun getApi(): String = "user/api/usMsg/page"

    /**
     * Starts from AppObject's start page and size constants, which callers can change to fetch
     * other pages.
     */
    var page: Int = AppObject.REQUEST_PAGE_START;
    var size: Int = AppObject.REQUEST_SIZE;
    data class Bean(
        val createUserId: Int,
        val icon: String,
        val isRead: String,
        val isValid: String,
        val msgContent: String,
        val msgCreateTime: String,
        val msgId: Int,
        val msgTitle: String,
        val msgType: String,
        val userId: Int
    )

}
