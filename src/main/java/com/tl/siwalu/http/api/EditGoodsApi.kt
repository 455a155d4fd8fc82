/*
 * Request object for editing one goods entry in the order service. It sends the entry's name,
 * description, picture and linked user, plus a list of goodsVoIds.
 */
package com.tl.siwalu.http.api

import com.hjq.http.config.IRequestApi

class EditGoodsApi : IRequestApi {
    override fun getApi(): String {
        return "order/api/gsGoods/edit"
    }

    var hsId: String? = null
    var goodsName: String? = null
    var goodsDesc: String? = null
    var goodsPic: String? = null
    var goodsId: String? = null
    var linkUserPhone: String? = null
    var goodsVoIds: MutableList<String>? = null
    var linkUserId: String? = null
}
