/*
 * Request for updating an existing vehicle. It carries the same fields as VehicleAddApi plus
 * vehicleId, so keep the two field sets aligned when either changes.
 */
package com.tl.siwalu.http.api.vehicle

import com.hjq.http.config.IRequestApi

class VehicleEditApi : IRequestApi {

    /**
     * 车辆ID
     */
    var vehicleId: String? = null
    var ton: String? = null
    var transferNo: String? = null
    var economicType: String? = null
    var vehicleName: String? = null
    var address: String? = null
    var isColdChain: String? = null
    var carSize: String? = null
    var licensePlate: String? = null
    var carType: String? = null
    var vin: String? = null
    var licenseNo: String? = null
    var engineNo: String? = null
    var remark: String? = null

    /**
     * Reuses VehicleAddApi.Image, so image entries have one shape across add and edit.
     */
    var images: MutableList<VehicleAddApi.Image>? = null

    override fun getApi(): String {
        return "user/api/vehicle/edit"
    }
}
