/*
 * Requests deletion of the goods item whose id is goodsId.
 */
package com.tl.siwalu.http.api

import com.hjq.http.config.IRequestApi

class DelGoodsApi : IRequestApi {

    override fun getApi(): String {
        return "order/api/gsGoods/del"
    }

    var goodsId: String? = null
}
