/*
 * Request for the on-site quality check of a container under an entrusted contract, carrying an
 * error flag, description and images along with the position read at construction.
 */
package com.tl.siwalu.http.api.ts

import com.hjq.http.config.IRequestApi
import com.tl.siwalu.manager.LocationManager

//委托合同进场质检
class TsOrderContainerCheckApi: IRequestApi{

    // 是否异常 // Y or N
    var errStatus = "N"
    var lat: String? = null
    var lng: String? = null
    // 异常描述
    var errDesc: String? = null
    // 源图片
    var errImgList: MutableList<String?>? = null
    // 图片集合
    var imgParams: MutableList<ImgParams?>? = null
    // 箱号
    var containerId: String? = null
    /**
     * Latitude and longitude stay null when no location has been recorded yet.
     */
    init {
        lat = LocationManager.currentLocationData?.latitude?.toString()
        lng = LocationManager.currentLocationData?.longitude?.toString()
    }
    override fun getApi() = "order/api/tsOrder/container/check"

    data class ImgParams(
        var imgType: String = "",
        var url: String = "",
        var urlNet: String = ""
    )
}
