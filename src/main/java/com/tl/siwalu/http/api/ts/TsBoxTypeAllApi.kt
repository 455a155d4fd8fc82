/*
 * Request for every box type, optionally filtered by pack type. Each box type comes back as a
 * Bean.
 */
package com.tl.siwalu.http.api.ts

import com.hjq.http.config.IRequestApi

class TsBoxTypeAllApi : IRequestApi {
    override fun getApi(): String {
        return "order/api/tsBoxType/all"
    }

    var boxPackType: Int? = null

    /**
     * The underscore-prefixed fields hold app-side state: a count and an optionally selected
     * company name and id, both defaulting to null.
     */
    data class Bean(
        var boxName: String,//箱型
        var boxTypeId: String,//箱型id
        var sequence: Int,//序号
        var _appCount: Int,

        var _appSelectorCompanyName:String?=null,
        var _appSelectorCompanyId:String?=null,
    ) : java.io.Serializable
}
