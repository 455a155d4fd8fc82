/*
 * Requests removal of the vehicle identified by vehicleId.
 */
package com.tl.siwalu.http.api

import com.hjq.http.config.IRequestApi

class DelCarApi : IRequestApi {

    override fun getApi(): String {
        return "user/api/vehicle/del"
    }

    var vehicleId: String? = null


}
