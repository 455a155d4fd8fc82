package com.tl.siwalu.http.api

import com.hjq.http.config.IRequestApi

/**
 * Request for adding goods. Unset fields stay null.
 */
class AddGoodsApi : IRequestApi {
    override fun getApi() = "order/api/gsGoods/add"


    /**
     * goodsDesc : string
     * goodsName : string
     * goodsPic : string
     * goodsVoIds : ["string"]
     * hsId : string
     * linkUserId : string
     * linkUserPhone : string
     */
    var goodsDesc: String? = null
    var goodsName: String? = null
    var goodsPic: String? = null
    /**
     * Holds the id strings listed as ["string"] in the comment above.
     */
    var goodsVoIds: List<String>? = null
    var hsId: String? = null
    var linkUserId: String? = null
    var linkUserPhone: String? = null

}
