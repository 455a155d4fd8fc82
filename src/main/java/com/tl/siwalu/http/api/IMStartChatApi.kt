/*
 * Posts to the start-chat message path with goodsId and chatTokenBuy as its fields.
 */
package com.tl.siwalu.http.api

import com.hjq.http.config.IRequestApi

class IMStartChatApi : IRequestApi {
    override fun getApi(): String {
        return "order/api/slOrder/start/send/msg"
    }

    var goodsId:String? = null

    var chatTokenBuy:String? = null

}
