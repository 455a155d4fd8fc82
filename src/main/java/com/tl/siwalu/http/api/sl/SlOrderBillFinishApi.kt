/*
 * Bill finish request: an instance holding the weights, fee and price text goes to the finish
 * path.
 */
package com.tl.siwalu.http.api.sl

import com.hjq.http.config.IRequestApi

class SlOrderBillFinishApi : IRequestApi {
    override fun getApi(): String {
        return "order/api/slOrder/bill/finish"
    }

    var sellId: String? = null
    var billNo: String? = null
    var goodsWeight: String? = null
    var dryWeight: String? = null
    /**
     * Copper, gold and silver each pair a price id with a contents value.
     */
    var cuPriceId: String? = null
    var cuContents: String? = null
    var auPriceId: String? = null
    var auContents: String? = null
    var agPriceId: String? = null
    var agContents: String? = null
    var dispatchFee: String? = null
    var priceDesc: String? = null

}
