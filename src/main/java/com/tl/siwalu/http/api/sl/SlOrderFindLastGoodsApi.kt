/*
 * Describes the find-last-goods call, keyed by a buy-side and a sell-side chat token.
 */
package com.tl.siwalu.http.api.sl

import com.hjq.http.config.IRequestApi

class SlOrderFindLastGoodsApi : IRequestApi {
    override fun getApi(): String {
        return "order/api/slOrder/find/last/goods"
    }
    var chatTokenBuy: String? = null
    var chatTokenSell: String? = null

}
