/*
 * Defines the request for a paged list of orders. getApi supplies the relative endpoint path. The
 * mutable fields carry the page number, the page size and an optional transport-status value. Bean
 * models one order record in the reply.
 */
package com.tl.siwalu.http.api.ts

import com.hjq.http.config.IRequestApi
import com.tl.siwalu.AppObject

class TsOrderPageApi : IRequestApi {
    override fun getApi(): String {
        return "order/api/tsOrder/page"
    }

    /**
     * Defaults ask for the first page of 30 records.
     */
    var page: Int = AppObject.REQUEST_PAGE_START
    var size: Int = AppObject.REQUEST_SIZE
    var transStatus: String? = null

    data class Bean(
        val boxCount: Int,
        val costType: String,
        val endPhone: String,
        val createTime: String,
        val endPlaceAddress: String,
        val endUserName: String,
        val estimateDate: String,
        val goodsHsId: String,
        val goodsName: String,
        val goodsWeight: Int,
        val linkName: String,
        val linkPhone: String,
        val orderId: String,
        val orderNo: String,
        val packType: String,
        val startPhone: String,
        val startPlaceAddress: String,
        val startUserName: String,
        val transPrice: String,
        val transStatus: String,
        val transStatusStr: String
    )

}
