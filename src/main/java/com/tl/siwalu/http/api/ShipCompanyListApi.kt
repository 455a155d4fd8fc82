/*
 * Describes a paged request to the ship company list endpoint, with optional code and name
 * filters, whose rows are read into Bean.
 */
package com.tl.siwalu.http.api

import com.hjq.http.config.IRequestApi
import com.tl.siwalu.AppObject

class ShipCompanyListApi:IRequestApi {
    override fun getApi(): String {
        return "order/api/tsShipCompany/page"
    }

    var shipCompanyCode:String ?= null
    var shipCompanyName:String ?= null
    /**
     * Page start and page size default to shared AppObject constants, so a new request begins at
     * the first page unless changed.
     */
    var page:Int = AppObject.REQUEST_PAGE_START
    var size:Int = AppObject.REQUEST_SIZE
    data class Bean(
        val createTime: String,
        val createUserId: String,
        val createUserName: String,
        val msg: String,
        val remark: String,
        val shipCompanyCode: String,
        val shipCompanyId: String,
        val shipCompanyName: String,
        val updateTime: String,
        val updateUserId: String,
        val updateUserName: String
    )
}
