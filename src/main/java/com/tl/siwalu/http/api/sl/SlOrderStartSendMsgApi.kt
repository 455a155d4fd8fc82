/*
 * Describes the call that starts sending a message, given a goodsId and the buyer chat token.
 */
package com.tl.siwalu.http.api.sl

import com.hjq.http.config.IRequestApi

class SlOrderStartSendMsgApi : IRequestApi {
    override fun getApi(): String {
        return "order/api/slOrder/start/send/msg"
    }

    var chatTokenBuy: String? = null
    var goodsId: String? = null

}
