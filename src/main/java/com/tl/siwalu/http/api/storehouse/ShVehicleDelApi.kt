/*
 * Request that deletes one vehicle; vehicleId is the only field sent with it.
 */
package com.tl.siwalu.http.api.storehouse

import com.hjq.http.config.IRequestApi

// 删除车辆
class ShVehicleDelApi : IRequestApi {
    override fun getApi(): String {
        return "storehouse/api/shVehicle/del"
    }

    var vehicleId: String? = null  // 车辆ID

}
