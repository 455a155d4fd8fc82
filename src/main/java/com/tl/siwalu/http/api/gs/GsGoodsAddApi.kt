/*
 * Adds a goods record with its description, picture, HS code, contact and bound video ids.
 */
package com.tl.siwalu.http.api.gs

import com.hjq.http.config.IRequestApi

class GsGoodsAddApi : IRequestApi {
    override fun getApi(): String {
        return "order/api/gsGoods/add"
    }

    var countryCode: String? = null
    var goodsDesc: String? = null
    var goodsName: String? = null
    var goodsPic: String? = null
    var goodsVoIds: MutableList<String>? = null
    var hsId: String? = null
    var linkUserId: String? = null
    var linkUserPhone: String? = null
}
