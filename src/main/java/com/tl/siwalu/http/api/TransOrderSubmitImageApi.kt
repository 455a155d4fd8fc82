/*
 * Builds the request that attaches images to an order cell: the scalar fields describe the
 * shipment and its position, and imagesAddParams holds one Data entry per image. Every field,
 * including lat, lng and goodsWeightReal, is a String, so numbers and flags are sent as text.
 */
package com.tl.siwalu.http.api

import com.hjq.http.config.IRequestApi

/**
 * 提交公路运输、砂石运输订单图片链接
 * {"boxNo":"345678","goodsWeightReal":false,
 * "gpsNumber":"321-5678","imagesAddParams":[{"imageName":"满载",
 * "imageType":"SUCCESS","imgUrl":"/storage/emulated/0/Download/wps/cache_img2.jpeg",
 * "imgUrlNet":"https://ww.baidu.com/fdsafa.jpg"}],"lat":"0.000000",
 * "lng":"0.000000",
 * "orderCellId":"order_101025042970022453_20250428155822728"}
 * */

class TransOrderSubmitImageApi : IRequestApi {
    var boxNo: String? = null // 柜号
    var goodsWeightReal: String? = null // 货物重量
    var gpsNumber: String? = null // 轨号
    var lat: String? = null // 纬度
    var lng: String? = null // 经度
    var orderCellId: String? = null // 订单id号
    /**
     * Null by default, so callers must create the list before adding any image entries.
     */
    var imagesAddParams: MutableList<Data>? = null

    override fun getApi(): String {
        return "order/api/tsOrderCell/image/add"
    }

    data class Data(
        var imageName: String? = null,
        var imageType: String? = null,
        var imgUrl: String? = null,
        var imgUrlNet: String? = null
    )
}
