/*
 * Requests a chat token for the goods whose id is set in goodsId.
 */
package com.tl.siwalu.http.api

import com.hjq.http.config.IRequestApi

class GetUserImTokenApi : IRequestApi {

    override fun getApi(): String = "order/api/gsGoods/chatToken"


    //商品id
    var goodsId: String? = null


}
