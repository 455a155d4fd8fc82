/*
 * Describes the order confirm call: a relative path plus the sellId to send.
 */
package com.tl.siwalu.http.api.sl

import com.hjq.http.config.IRequestApi

class SlOrderConfirmApi : IRequestApi {
    override fun getApi(): String {
        return "order/api/slOrder/confirm"
    }

    var sellId: String? = null

}
