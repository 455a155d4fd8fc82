/*
 * Builds a request to the "order/api/tsOrder/container/info" endpoint for one container, sending
 * its id and the device's coordinates. Bean and ImgParam are the shapes the reply is read into,
 * and each Bean nests a list of ImgParam.
 */
package com.tl.siwalu.http.api.ts

import com.hjq.http.config.IRequestApi
import com.tl.siwalu.manager.LocationManager
import java.io.Serializable

class TsOrderContainerInfoApi : IRequestApi {
    override fun getApi(): String = "order/api/tsOrder/container/info"

    var containerId: String? = null
    /**
     * The coordinates are read once, when this object is built, not when it is sent. Both stay
     * null if LocationManager has no current location at that moment.
     */
    var lat: String? = LocationManager.currentLocationData?.latitude?.toString()
    var lng: String? = LocationManager.currentLocationData?.longitude?.toString()

    data class Bean(
        val checkStatus: String,
        val containerId: String,
        val containerNo: String,
        val errDesc: String,
        val errImgList: List<String>,
        val errImgNetList: List<String>,
        val errStatus: String,
        val imgLoss: List<String>,
        val imgLossNet: List<String>,
        val imgParams: List<ImgParam>,
        val lossDesc: String,
        val lossStatus: String,
        val videoLoss: List<String>,
        val videoLossNet: List<String>
    ) : Serializable

    data class ImgParam(
        val imgType: String,
        val url: String,
        val urlNet: String
    ) : Serializable
}
