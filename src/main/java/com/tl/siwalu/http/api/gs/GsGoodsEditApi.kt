/*
 * Changes the goods record goodsId; the other fields are the same as for GsGoodsAddApi.
 */
package com.tl.siwalu.http.api.gs

import com.hjq.http.config.IRequestApi

class GsGoodsEditApi : IRequestApi {
    override fun getApi(): String {
        return "order/api/gsGoods/edit"
    }

    var goodsId: String? = null
    var countryCode: String? = null
    var goodsDesc: String? = null
    var goodsName: String? = null
    var goodsPic: String? = null
    var goodsVoIds: MutableList<String>? = null
    var hsId: String? = null
    var linkUserId: String? = null
    var linkUserPhone: String? = null
}
