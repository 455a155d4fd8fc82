/*
 * Uploads photos for one order cell together with its box number, real box weight, tracker number
 * and latitude and longitude. Each Data entry holds one image's name, its type, and its local and
 * network addresses.
 */
package com.tl.siwalu.http.api.ts

import com.hjq.http.config.IRequestApi

class TsOrderCellImageAddApi : IRequestApi {

    var boxNo: String? = null// 箱编号
    var goodsWeightReal: String? = null// 箱子实际重量
    var gpsNumber: String? = null// 定位器编号
    var lat: String? = null// 纬度
    var lng: String? = null// 经度
    var orderCellId: String? = null// 订单单元id
    var imagesAddParams: MutableList<Data>? = null


    // 内部类，用于表示每个图片的数据
    data class Data(
        var imageName: String? = null,// 图片名称
        var imageType: String? = null,// 图片类型
        var imgUrl: String? = null,// 图片地址
        var imgUrlNet: String? = null// 网络图片地址
    )

    override fun getApi(): String {
        return "order/api/tsOrderCell/image/add"
    }
}
