/*
 * Describes a paged request for vehicle records, with Bean as the shape of each returned vehicle.
 */
package com.tl.siwalu.http.api.storehouse

import com.hjq.http.config.IRequestApi
import com.tl.siwalu.AppObject

class ShVehiclePageApi : IRequestApi {

    /**
     * Only the relative path is returned here; no host is included.
     */
    override fun getApi(): String {
        return "storehouse/api/shVehicle/page"
    }

    /**
     * Mutable, so a caller can change it between requests; it defaults to 1.
     */
    var page: Int = AppObject.REQUEST_PAGE_START

    var size: Int = AppObject.REQUEST_SIZE

    /**
     * _isSelect is the only mutable, defaulted field, so selection state can be toggled on a
     * parsed record without copying it; the Any fields accept whatever JSON value arrives.
     */
    data class Bean(
        val address: String,
        val birthday: String,
        val brandCode: String,
        val carAddress: String,
        val carCompany: String,
        val carH: Double,
        val carL: Double,
        val carNo: String,
        val carRegistDate: String,
        val carSendDate: String,
        val carType: String,
        val carTypeStr: String,
        val carW: Double,
        val coldChain: String,
        val coldChainStr: String,
        val companyId: Any,
        val countryCode: String,
        val countryCodeStr: Any,
        val createTime: String,
        val createUserId: Long,
        val delStatus: String,
        val driverCar: String,
        val driverName: String,
        val driverPhone: String,
        val economicType: String,
        val economicTypeStr: String,
        val engineNo: String,
        val imgList: Any,
        val license: String,
        val licensePlate: String,
        val sendDate: String,
        val sex: String,
        val ton: Int,
        val updateTime: Any,
        val updateUserId: Any,
        val validDateEnd: String,
        val validDateStart: String,
        val vehicleId: String,
        val vin: String,
        var _isSelect: Boolean = false
    )
}
