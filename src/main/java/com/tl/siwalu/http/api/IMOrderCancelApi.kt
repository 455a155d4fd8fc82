/*
 * Sends a cancel request for the order named by sellId.
 */
package com.tl.siwalu.http.api

import com.hjq.http.config.IRequestApi

class IMOrderCancelApi : IRequestApi {
    override fun getApi(): String {
        return "order/api/slOrder/cancel"
    }

    var sellId:String? = null
}
