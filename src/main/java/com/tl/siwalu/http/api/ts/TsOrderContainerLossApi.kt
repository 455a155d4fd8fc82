/*
 * Request to the container loss endpoint, sending a container id, image and video lists, a loss
 * description and the device coordinates.
 */
package com.tl.siwalu.http.api.ts

import com.hjq.http.config.IRequestApi
import com.tl.siwalu.manager.LocationManager

class TsOrderContainerLossApi : IRequestApi {
    override fun getApi(): String = "order/api/tsOrder/container/loss"

    var containerId: String? = null
    var imgLoss: MutableList<String>? = null
    var videoLoss: MutableList<String>? = null
    var lossDesc: String? = null
    /**
     * The location is captured at construction time, and stays null when none is known yet.
     */
    var lng: String? = LocationManager.currentLocationData?.longitude?.toString()
    var lat: String? = LocationManager.currentLocationData?.latitude?.toString()
}
