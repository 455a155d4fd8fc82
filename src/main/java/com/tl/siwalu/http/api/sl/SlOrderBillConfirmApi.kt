/*
 * Request to confirm a bill, whose only property is billId.
 */
package com.tl.siwalu.http.api.sl

import com.hjq.http.config.IRequestApi

class SlOrderBillConfirmApi : IRequestApi {
    override fun getApi(): String {
        return "order/api/slOrder/bill/confirm"
    }

    var billId: String? = null
}
