/*
 * Describes the order cancel call: a relative path plus the sellId to send.
 */
package com.tl.siwalu.http.api.sl

import com.hjq.http.config.IRequestApi

class SlOrderCancelApi : IRequestApi {
    override fun getApi(): String {
        return "order/api/slOrder/cancel"
    }

    var sellId: String? = null

}
