/*
 * Request for one vehicle's details, selected by vehicleId and sent to the info path.
 */
package com.tl.siwalu.http.api.vehicle

import com.hjq.http.config.IRequestApi

class VehicleInfoApi : IRequestApi{

    var vehicleId:String? = null

    override fun getApi(): String {
        return "user/api/vehicle/info"
    }
}
