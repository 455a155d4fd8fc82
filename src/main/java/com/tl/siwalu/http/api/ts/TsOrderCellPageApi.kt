/*
 * Describes a paged query of order cells. Page, page size and a status filter are set as request
 * fields, and Bean gives the shape of one returned row.
 */
package com.tl.siwalu.http.api.ts

import com.hjq.http.config.IRequestApi
import com.tl.siwalu.AppObject
import java.io.Serializable

//货物追踪
class TsOrderCellPageApi : IRequestApi {
    override fun getApi(): String {
        return "order/api/tsOrderCell/page"
    }

    var page: Int = AppObject.REQUEST_PAGE_START

    /**
     * With the defaults, the first request asks for page 1 with up to 30 rows.
     */
    var size: Int = AppObject.REQUEST_SIZE

    //货物状态
    var transCellStatus: String? = null

    /**
     * Every field is a non-null String except startRegionId, which is typed Any. The class is
     * Serializable, so a whole row can be put into a Bundle or an Intent extra.
     */
    data class Bean(
        val orderCellId: String,
        val boxTypeId: String, //装箱方式id
        val boxTypeName: String, //装箱方式
        val carryEndTime: String, //结束时间
        val countSum: String, //总量
        val countSurplus: String, //剩余数量
        val createTime: String, //创建时间
        val createUserId: String,
        val endAddress: String,
        val endPlace: String, //目的地
        val endRegionId: String,
        val endTime: String, //结束时间
        val goodsHsId: String, //HS
        val goodsName: String, //货物名称规格型号
        val goodsWeight: String, //重量
        val isAvl: String,
        val orderId: String,
        val orderLineId: String,
        val orderNo: String,
        val packType: String, //包装方式
        val remark: String,
        val startAddress: String,
        val startPlace: String, //始发地
        val startRegionId: Any,
        val startTime: String, //始发时间
        val transCellPrice: String,
        val waitCellDesc: String,
        val waitCellId: String,
        val transCellStatus: String,
        val transCellNo: String,
        val menuCode: String
    ) : Serializable
}
