/*
 * Describes a position update request whose coordinates are filled at construction from the
 * current location, or from fixed defaults when there is none.
 */
package com.tl.siwalu.http.api

import com.hjq.http.config.IRequestApi
import com.tl.siwalu.AppObject
import com.tl.siwalu.manager.LocationManager

class UpdateUserLocationApi : IRequestApi {

    override fun getApi(): String {
        return "user/api/user/position"
    }

    var lat: String

    var lng: String

    /**
     * 默认使用当前定位，无定位时使用固定坐标
     */
    init {
        // Read once at construction, so later location changes need a new instance or reassigned
        // fields.
        val currentLocationData = LocationManager.currentLocationData
        lat = (currentLocationData?.latitude ?: AppObject.DEFAULT_LAT).toString()
        lng = (currentLocationData?.longitude ?: AppObject.DEFAULT_LNG).toString()
    }

}
