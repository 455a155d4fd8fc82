/*
 * Request that names the vehicle to delete by its vehicleId.
 */
package com.tl.siwalu.http.api.vehicle

import com.hjq.http.config.IRequestApi

class VehicleDelApi : IRequestApi{
    var vehicleId: String? = null
    override fun getApi(): String {
        return "user/api/vehicle/del"
    }
}
