/*
 * Requests the order price description endpoint, whose entries map to Bean title and content
 * pairs.
 */
package com.tl.siwalu.http.api

import com.hjq.http.config.IRequestApi

class TransOrderAmountDescApi:IRequestApi {
    override fun getApi(): String {
        return "order/api/tsOrder/price/desc"
    }
    data class Bean(
        val content: String,
        val title: String
    )

}
