/*
 * Describes one paged request for a company's goods list: getApi supplies the endpoint path
 * relative to the server, the mutable fields carry the page, page size and filters, and Bean holds
 * one goods record from the response.
 */
package com.tl.siwalu.http.api

import com.hjq.http.config.IRequestApi
import com.tl.siwalu.AppObject

class CompanyGoodsListApi : IRequestApi {

    override fun getApi(): String {
        return "order/api/gsGoods/company/page"
    }

    //第几页
    var page = AppObject.REQUEST_PAGE_START
    // 每页几条
    var size = AppObject.REQUEST_SIZE
    /**
     * Optional filters; each stays null unless the caller sets it.
     */
    var companyId: String?=null
    var approveStatus: String?=null
    var goodsName: String? =null
    var goodsId: String? =null
    var voStatus: String? =null
    var upStatus: String? =null
    var hsId: String? =null

    data class Bean(
        val approveStatus: String,
        val approveStatusDesc: String,
        val companyName: String,
        val createTime: String,
        val goodsDesc: String,
        val goodsId: String,
        val goodsName: String,
        val goodsPic: String,
        val goodsPicNet: String,
        val hsId: String,
        val linkUserName: String,
        val linkUserPhone: String,
        val unit: String,
        val voCount: Int,
        val voStatus: String
    )
}
