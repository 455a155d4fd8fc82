/*
 * Builds the request that adds an inbound release on the storehouse service: getApi gives the
 * route, and the properties below, including the vehicle and file lists, become the request
 * parameters. Every field is a nullable String or list, so callers set only what they have and
 * leave the rest null.
 */
package com.tl.siwalu.http.api.storehouse

import com.hjq.http.annotation.HttpIgnore
import com.hjq.http.config.IRequestApi
import java.io.Serializable

class ShReleaseAddInApi : IRequestApi {

    override fun getApi() = "storehouse/api/shRelease/add/in"

    //车辆信息
    var boxVehicleList: MutableList<BoxVehicleList>? = null

    var fileList: MutableList<FileList>? = null

    //        0	storeCompanyId	中转公司id
    var storeCompanyId: String? = null

//        1	releaseDate	string	放行日期
    var releaseDate: String? = null

//        6	goodsName	string	品名
    var goodsName: String? = null

//        7	goodsWeight	string	重量
    var goodsWeight: String? = null

//        8	placeAddress	string	办证地地址
    var placeAddress: String? = null
//        9	linkName	string	联系人名称
    var linkName: String? = null
//        10	linkPhone	string	联系人电话
    var linkPhone: String? = null


    var releaseDay: String? = null


    var portCode: String? = null

    //        11	senderCompanyCode	string	发货人代码
    var senderCompanyCode: String? = null

    var senderName: String? = null
    //        &	hsCode	string	hs编码
    var hsCode: String? = null

    var orderId: String? = null


    /**
     * Each entry describes one attached file by its name, type and URL.
     */
    data class FileList(
        var releaseFileName: String? = null,
        var releaseFileType: String? = null,
        var releaseFileUrl: String? = null
    )


    data class BoxVehicleList(
        var boxNo: String? = null,
        var licensePlate: String? = null,
        @HttpIgnore
        var boxVehicleStatus: String? = null,
        @HttpIgnore
        var boxVehicle: String? = null
    ):Serializable

}
