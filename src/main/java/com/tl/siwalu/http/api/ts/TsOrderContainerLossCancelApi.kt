/*
 * Same fields as TsOrderContainerLossApi, but sent to the loss cancel endpoint instead.
 */
package com.tl.siwalu.http.api.ts

import com.hjq.http.config.IRequestApi
import com.tl.siwalu.manager.LocationManager

class TsOrderContainerLossCancelApi : IRequestApi {
    override fun getApi(): String = "order/api/tsOrder/container/loss/cancel"

    var containerId: String? = null
    var imgLoss: MutableList<String>? = null
    var videoLoss: MutableList<String>? = null
    var lossDesc: String? = null
    /**
     * The coordinates are captured when the object is built, and stay null if no location is
     * available.
     */
    var lng: String? = LocationManager.currentLocationData?.longitude?.toString()
    var lat: String? = LocationManager.currentLocationData?.latitude?.toString()
}
