/*
 * Carries the same properties as SlOrderBillFinishApi under the finish/edit path, so changing one
 * field list without the other makes the two requests diverge.
 */
package com.tl.siwalu.http.api.sl

import com.hjq.http.config.IRequestApi

//BillFinishEdit
class SlOrderBillFinishEditApi : IRequestApi {

    override fun getApi(): String {
        return "order/api/slOrder/bill/finish/edit"
    }

    var sellId: String? = null
    var billNo: String? = null
    var goodsWeight: String? = null
    var dryWeight: String? = null
    /**
     * Each price id here goes with the contents value on the next line.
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
