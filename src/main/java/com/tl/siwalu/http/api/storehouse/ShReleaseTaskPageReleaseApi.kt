/*
 * Describes one paged request for release tasks: getApi gives the endpoint path relative to the
 * client's base URL, the mutable properties hold the page and filter values a caller sets before
 * sending, and Bean is the shape of each returned row.
 */
package com.tl.siwalu.http.api.storehouse

import com.hjq.http.config.IRequestApi
import com.tl.siwalu.AppObject

class ShReleaseTaskPageReleaseApi: IRequestApi {
    override fun getApi(): String {
        return "storehouse/api/shReleaseTask/page/release"
    }

    /**
     * Paging starts at page 1 with 30 rows per page unless a caller changes them.
     */
    var page = AppObject.REQUEST_PAGE_START
    var size = AppObject.REQUEST_SIZE
    /**
     * Both filters start as null, so neither has a value until a caller assigns one.
     */
    var releaseType: String? = null
    var releaseStatus: String? = null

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
