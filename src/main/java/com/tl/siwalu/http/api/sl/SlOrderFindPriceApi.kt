/*
 * Describes the price lookup call as a flat set of nullable text fields that the HTTP library
 * sends to the given path. Every value, weights and prices included, is a String, so nothing is
 * parsed or checked on the client. The ag, au and cu groups repeat one pattern of contents, price
 * id, port and need-pay flag with its type.
 */
package com.tl.siwalu.http.api.sl

import com.hjq.http.config.IRequestApi

class SlOrderFindPriceApi : IRequestApi {
    override fun getApi(): String {
        return "order/api/slOrder/find/price"
    }

    /**
     * Each ag field has an au and cu twin below, so a change to one group usually needs the same
     * change to the others.
     */
    var agContents: String? = null
    var agPriceId: String? = null
    var auContents: String? = null
    var auPriceId: String? = null
    var billLoading: String? = null
    var billNo: String? = null
    var boatName: String? = null
    var contractNo: String? = null
    var costType: String? = null
    var cuContents: String? = null
    var cuPriceId: String? = null
    var dispatchFee: String? = null
    var dryWeight: String? = null
    var goodsWeight: String? = null
    var issueDate: String? = null
    var issuePlace: String? = null
    var needAgPay: String? = null
    var needAgPayType: String? = null
    var needAuPay: String? = null
    var needAuPayType: String? = null
    var needCuPay: String? = null
    var needCuPayType: String? = null
    var ourRefDeal: String? = null
    var portAg: String? = null
    var portAu: String? = null
    var portCu: String? = null
    var portDischarge: String? = null
    var portLoad: String? = null
    var priceDesc: String? = null
    var priceScale: String? = null
    var tcPrice: String? = null


}
