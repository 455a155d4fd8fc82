/*
 * Describes one HTTP call that fetches bill details for an order: the object names its endpoint
 * path and carries two request values, and the reply is read into the nested Bean.
 */
package com.tl.siwalu.http.api.sl

import com.hjq.http.config.IRequestApi

class SlOrderFindBillApi: IRequestApi {
    override fun getApi(): String {
        // The path is relative, so EasyHttp joins it to the host configured for the request.
        return "order/api/slOrder/find/bill"
    }

    /**
     * EasyHttp sends the public fields of the request object as parameters, so the caller sets
     * sellId and billType before the request; both start as null.
     */
    var sellId: String ?= null
    var billType: String ?= null

    /**
     * Bean holds one bill record. Every value is kept as a String, including prices, weights and
     * dates, so callers parse numbers and dates themselves. The ag, au and cu prefixes each repeat
     * the same group of contents, exchange, price, price date and pay fields.
     */
    data class Bean(
        val agContents: String,
        val agExchangeId: String,
        val agExchangeName: String,
        val agPrice: String,
        val agPriceDate: String,
        val agPriceId: String,
        val agPriceType: String,
        val auContents: String,
        val auExchangeId: String,
        val auExchangeName: String,
        val auPrice: String,
        val auPriceDate: String,
        val auPriceId: String,
        val auPriceType: String,
        val billId: String,
        val billLoading: String,
        val billNo: String,
        val billTradeStatusTemp: String,
        val boatDate: String,
        val boatName: String,
        val buyerCompanyId: String,
        val contractNo: String,
        val costType: String,
        val costTypeStr: String,
        val cuContents: String,
        val cuExchangeId: String,
        val cuExchangeName: String,
        val cuPrice: String,
        val cuPriceDate: String,
        val cuPriceId: String,
        val cuPriceType: String,
        val currencyCode: String,
        val currencyName: String,
        val dispatchFee: String,
        val dryWeight: String,
        val exitusDate: String,
        val goodsHsId: String,
        val goodsName: String,
        val goodsPrice: String,
        val goodsWeight: String,
        val issueDate: String,
        val issuePlace: String,
        val needAgPay: String,
        val needAgPayType: String,
        val needAuPay: String,
        val needAuPayType: String,
        val needCuPay: String,
        val needCuPayType: String,
        val ourRefDeal: String,
        val payPrice: String,
        val portAg: String,
        val portAu: String,
        val portCu: String,
        val portDischarge: String,
        val portDischargeCountryCode: String,
        val portDischargeStr: String,
        val portLoad: String,
        val portLoadCountryCode: String,
        val portLoadStr: String,
        val priceDesc: String,
        val priceScale: String,
        val sellerCompanyId: String,
        val tcPrice: String,
    )

}
