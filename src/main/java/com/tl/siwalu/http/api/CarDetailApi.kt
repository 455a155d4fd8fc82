/*
 * Request for vehicle info, keyed by a vehicle id that starts null.
 */
package com.tl.siwalu.http.api

import com.hjq.http.config.IRequestApi

class CarDetailApi : IRequestApi {
    var vehicleId: String? = null
    override fun getApi(): String = "user/api/vehicle/info"
}
