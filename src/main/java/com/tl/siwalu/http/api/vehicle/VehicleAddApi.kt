/*
 * Request object for creating a vehicle. The caller fills the nullable fields and hands the object
 * to the EasyHttp client, which takes the path from getApi relative to the configured base URL.
 */
package com.tl.siwalu.http.api.vehicle

import com.hjq.http.config.IRequestApi

class VehicleAddApi : IRequestApi {

    var ton: String? = null
    var transferNo: String? = null

    /**
     * 车辆运营类型
     */
    var economicType: String? = null
    var vehicleName: String? = null
    var address: String? = null
    var isColdChain: String? = null
    var carSize: String? = null

    /**
     * 车牌号
     */
    var licensePlate: String? = null
    var carType: String? = null
    var vin: String? = null
    var licenseNo: String? = null
    var engineNo: String? = null
    var remark: String? = null

    var images: MutableList<Image>? = null

    /**
     * VehicleEditApi reuses this type for its images list, so changing it alters both requests.
     */
    data class Image(var imgUrl: String, var imgUrlNet: String)

    override fun getApi(): String {
        return "user/api/vehicle/add"
    }
}
