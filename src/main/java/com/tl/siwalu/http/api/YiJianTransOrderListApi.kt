/*
 * Describes a paged request for transport orders, filtered by transStatus, and defines Bean as the
 * shape of one order in the returned page.
 */
package com.tl.siwalu.http.api

import com.hjq.http.config.IRequestApi
import com.tl.siwalu.AppObject

/**
 *   list: 订单列表
transStatus 订单状态
 */
class YiJianTransOrderListApi : IRequestApi {
    override fun getApi(): String {
        return "order/api/tsOrder/page"
    }

    var transStatus: String? = null
    /**
     * Page number and page size default to shared AppObject constants, so lists built on them
     * share one paging scheme.
     */
    var page: Int = AppObject.REQUEST_PAGE_START
    var size: Int = AppObject.REQUEST_SIZE

    /**
     * With no name annotations, each property name has to match its response key for the parser to
     * fill it.
     */
    data class Bean(
        val boxCount: Int,
        val costType: String,
        val endPhone: String,
        val endPlaceAddress: String,
        val endUserName: String,
        val estimateDate: String,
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
