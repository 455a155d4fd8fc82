/*
 * Describes a paged query against the "order/api/tsOrderCell/page" endpoint for the com.hjq.http
 * request layer. The request carries an optional status filter and paging values. Bean models one
 * returned order cell.
 */
package com.tl.siwalu.http.api

import com.hjq.http.config.IRequestApi
import com.tl.siwalu.AppObject

import java.io.Serializable

class TransOrderApi : IRequestApi {

    override fun getApi(): String {
        return "order/api/tsOrderCell/page"
    }

    var transCellStatus:String?=null

    /**
     * Page and size start from AppObject's shared paging constants.
     */
    var page: Int=AppObject.REQUEST_PAGE_START

    var size: Int=AppObject.REQUEST_SIZE

    /**
     * Bean is Serializable, so records can go through Java serialization, such as Bundle extras.
     * Every property is a non-null String except startRegionId, which is typed Any.
     */
    data class Bean(
        val orderCellId: String,
        val boxTypeId: String,
        val boxTypeName: String,
        val carryEndTime: String,
        val countSum: String,
        val countSurplus: String,
        val createTime: String,
        val createUserId: String,
        val endAddress: String,
        val endPlace: String,
        val endRegionId: String,
        val endTime: String,
        val goodsHsId: String,
        val goodsName: String,
        val goodsWeight: String,
        val isAvl: String,
        val orderId: String,
        val orderLineId: String,
        val orderNo: String,
        val packType: String,
        val remark: String,
        val startAddress: String,
        val startPlace: String,
        val startRegionId: Any,
        val startTime: String,
        val transCellPrice: String,
        val waitCellDesc: String,
        val waitCellId: String,
        val transCellStatus: String,
        val transCellNo: String
    ): Serializable
}
