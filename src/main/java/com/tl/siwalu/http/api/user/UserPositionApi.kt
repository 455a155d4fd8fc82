/*
 * Reports the user's current position.
 */
package com.tl.siwalu.http.api.user

import com.hjq.http.config.IRequestApi

class UserPositionApi : IRequestApi {
    override fun getApi(): String {
        return "user/api/user/position"
    }

    /**
     * Coordinates are sent as Double, unlike the String lat and lng in TsOrderCheckAddApi.
     */
    var lat: Double? = null
    var lng: Double? = null
}
