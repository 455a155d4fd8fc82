/*
 * Request for one page of storehouses; each row maps to Bean, which is Serializable so it fits in
 * a Bundle.
 */
package com.tl.siwalu.http.api.storehouse

import com.hjq.http.config.IRequestApi
import com.tl.siwalu.AppObject

import java.io.Serializable

class ShStorehousePageApi:IRequestApi {
    override fun getApi(): String {
        return "storehouse/api/shStorehouse/page"
    }

    /**
     * Defaults ask for the first page with 30 rows.
     */
    var page: Int = AppObject.REQUEST_PAGE_START
    var size: Int = AppObject.REQUEST_SIZE

    /**
     * lat and lng arrive as strings, so parse them before doing arithmetic.
     */
    data class Bean(
        val address: String,  //详细地址
        val checkTime: String,  // 盘点周期
        val countryCode: String,  // 国家编码
        val countryName: String,  // 国家名称
        val emptyCount: Int, // 空箱数
        val emptyNotCount: Int,  // 非空箱数
        val lat: String,  // 纬度
        val lng: String,  // 经度
        val regionId: String, // 行政区域ID
        val storehouseDesc: String, // 库区描述
        val storehouseId: String,  // 库区ID
        val storehouseName: String, //库区名称
        val storehousePhoto: String, // 封面图ID
        val storehousePhotoUrl: String,  //  封面图url
        val totalCount: Int  // 箱容
    ):Serializable
}
