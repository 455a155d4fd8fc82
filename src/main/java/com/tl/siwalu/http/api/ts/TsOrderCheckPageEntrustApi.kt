/*
 * One page of the order checks the user's company entrusted for the order orderId.
 */
package com.tl.siwalu.http.api.ts

import com.hjq.http.config.IRequestApi
import com.tl.siwalu.AppObject

class TsOrderCheckPageEntrustApi : IRequestApi {
    override fun getApi(): String {
        return "order/api/tsOrderCheck/page/entrust"
    }

    /**
     * Page number sent with the request, starting at AppObject.REQUEST_PAGE_START.
     */
    var page: Int = AppObject.REQUEST_PAGE_START
    var orderId: String? = null

    /**
     * One order check in the reply; every field is nullable and defaults to null, and both online
     * counts arrive as strings.
     */
    data class Bean(
        val orderCheckId: String? = null,
        val address: String? = null,
        val checkCompanyName: String? = null,
        val checkStatus: String? = null,
        val checkTime: String? = null,
        val checkTypeStr: String? = null,
        val onLineCount: String? = null,
        val onLineNotCount: String? = null
    )
}
