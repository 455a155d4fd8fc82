/*
 * Sends sellId, its only property, to the call/buy path.
 */
package com.tl.siwalu.http.api.sl

import com.hjq.http.config.IRequestApi

//上游呼叫进
class SlOrderCallBuyApi : IRequestApi {

    override fun getApi(): String {
        return "order/api/slOrder/call/buy"
    }

    var sellId: String? = null
}
