/*
 * Describes the request to the check controller info endpoint, which is keyed by containerId, and
 * the Bean and Image shapes its response is parsed into.
 */
package com.tl.siwalu.http.api.ts

import com.hjq.http.config.IRequestApi

class TsOrderCheckCheckControllerInfoApi:IRequestApi {

    override fun getApi(): String {
        return "order/api/tsOrderCheck/check/controller/info"
    }

    /**
     * Null until the caller sets it, and sent as this request's only parameter.
     */
    var containerId:String? = null

    data class Bean(
        val checkId: String,
        val checkName: String,
        val checkPhone: String,
        val checkStatus: String,
        val checkTime: String,
        val containerId: String,
        val containerNo: String,
        val imageList: List<Image>,
        val lat: String,
        val lng: String
    )

    data class Image(
        val imageName: String,
        val imageType: String,
        val imgUrl: String,
        val imgUrlNet: String,
        var _appItemName:String = ""
    )
}
