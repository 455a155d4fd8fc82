/*
 * Describes a paged release query for the HTTP library, which takes the path from getApi and sends
 * the public fields as request parameters, while Bean models one returned release record.
 */
package com.tl.siwalu.http.api.storehouse

import com.hjq.http.config.IRequestApi
import com.tl.siwalu.AppObject

class ShReleasePageGoodsApi : IRequestApi {
    override fun getApi() = "storehouse/api/shRelease/page/goods"
    /**
     * Paging starts at page 1 with 30 rows unless the caller changes these before the request is
     * sent.
     */
    var page: Int = AppObject.REQUEST_PAGE_START
    var size: Int = AppObject.REQUEST_SIZE
    var queryField: String? = null
    var releaseStatus: String? = null
    var releaseType: String? = null


    data class Bean(
        val applyCompanyId: String,
        val applyCompanyName: String,
        val applyUserId: String,
        val boxNo: String,
        val checkStatus: String,
        val createTime: String,
        val goodsName: String,
        val goodsWeight: Int,
        val hsCode: String,
        val orderId: String,
        val orderNo: String,
        val releaseDate: String,
        val releaseId: String,
        val releaseNo: String,
        val releaseStatus: String,
        val releaseStatusName: String,
        val releaseType: String,
        val storeCompanyId: String,
        val storeCompanyName: String
    )
}
