/*
 * Price query request for the EasyHttp client. getApi gives the path relative to the configured
 * base URL, the properties set on an instance form the parameters, and Bean describes one returned
 * price row.
 */
package com.tl.siwalu.http.api.sl

import com.hjq.http.config.IRequestApi
import com.tl.siwalu.AppObject

class SlExchangePriceApi : IRequestApi {
    override fun getApi(): String {
        return "order/api/slExchange/price"
    }

    var priceType: String? = null
    var priceDate: String? = null
    var exchangeId: String? = null
    var priceMon: String? = null
    var priceElement: String? = null
    /** Search text, as the app's other searchable lists send it. */
    var keyword: String? = null
    /**
     * Page 1 with size 999 asks for up to the first 999 matches in a single call.
     */
    var page: Int = AppObject.REQUEST_PAGE_START
    var size: Int = 999

    /**
     * Every field, price included, is a nullable String, so callers convert numbers themselves.
     */
    data class Bean(
        var createTime: String? = null,
        var createUserId: String? = null,
        var delStatus: String? = null,
        var exchangeId: String? = null,
        var exchangeName: String? = null,
        var price: String? = null,
        var priceDate: String? = null,
        var priceElement: String? = null,
        var priceId: String? = null,
        var priceMon: String? = null,
        var priceTime: String? = null,
        var priceType: String? = null,
        var updateTime: String? = null,
        var updateUserId: String? = null
    )
}
