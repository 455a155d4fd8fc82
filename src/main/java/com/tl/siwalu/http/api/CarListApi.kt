/*
 * Describes the vehicle-list request: it supplies a relative endpoint path and an optional
 * approval-status filter, while the nested Bean and Image classes model each returned vehicle and
 * its pictures.
 */
package com.tl.siwalu.http.api

import com.hjq.http.config.IRequestApi

class CarListApi : IRequestApi {

    override fun getApi(): String {
        return "user/api/vehicle/list"
    }

    /**
     * Stays null unless the caller sets it, which leaves the list unfiltered by approval status.
     */
    var approveStatus: String? = null

    /**
     * Only isSelector is declared var, so it can change after parsing while every other field
     * stays fixed.
     */
    data class Bean(
        val address: String,
        val approveDesc: Any,
        val approveStatus: String,
        val approveStatusStr: String,
        val approveUser: Any,
        val approveUserId: Any,
        val carSize: String,
        val carType: String,
        val carTypeStr: String,
        val createTime: String,
        val economicType: String,
        val economicTypeStr: String,
        val engineNo: String,
        val images: List<Image>,
        val isAvl: Any,
        val isColdChain: String,
        val isColdChainStr: String,
        val licenseNo: String,
        val licensePlate: String,
        val remark: Any,
        val ton: String,
        val transferNo: String,
        val updateTime: String,
        val userId: String,
        val userName: String,
        val vehicleId: String,
        val vehicleName: String,
        val vin: String,
        var isSelector:Boolean
    )

    data class Image(
        val imgUrl: String,
        val imgUrlNet: String
    )
}
