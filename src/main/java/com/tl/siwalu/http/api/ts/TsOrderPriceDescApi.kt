/*
 * Requests order price description text from its endpoint path; Bean holds one title with its
 * content.
 */
package com.tl.siwalu.http.api.ts

import com.hjq.http.config.IRequestApi

class TsOrderPriceDescApi : IRequestApi {
    override fun getApi(): String {
        return "order/api/tsOrder/price/desc"
    }

    data class Bean(
        val content: String,
        val title: String
    )


}
