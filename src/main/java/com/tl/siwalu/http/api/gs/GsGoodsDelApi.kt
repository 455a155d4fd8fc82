/*
 * Deletes the goods record goodsId.
 */
package com.tl.siwalu.http.api.gs

import com.hjq.http.config.IRequestApi

class GsGoodsDelApi : IRequestApi {
    override fun getApi(): String {
        return "order/api/gsGoods/del"
    }

    var goodsId: String? = null
}
