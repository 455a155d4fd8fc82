/*
 * Describes a request for one order-check record at the relative path returned by getApi, and the
 * shape of its reply. The caller sets orderCheckId and hands the object to the EasyHttp client,
 * and the reply is read as a Bean. Bean nests lists of cameras, containers, images, videos and
 * files. Every type here implements Serializable, because Java serialization of a Bean also
 * serializes each nested object.
 */
package com.tl.siwalu.http.api.ts

import com.hjq.http.config.IRequestApi
import java.io.Serializable

//托运查验详情

class TsOrderCheckInfoApi :  IRequestApi {

    /**
     * The path is relative, so the client's configured base address is put in front of it.
     */
    override fun getApi(): String {
        return "order/api/tsOrderCheck/info"
    }

    /**
     * This is the only mutable state. It stays null unless the caller sets it before the request
     * is sent.
     */
    var orderCheckId: String?=null

    /**
     * The top-level reply for one check. Its lat and lng are strings, unlike the Double
     * coordinates on images and videos.
     */
    data class  Bean(
        val address: String,
        val cameraList: List<Camera>,
        val boxList: List<BoxInfo>,
        val checkCompanyId: String,
        val checkCompanyName: String,
        val checkName: String,
        val checkPhone: String,
        val checkStatus: String,
        val checkTime: String,
        val hsCode: String,
        val countryCode:String,
        val countryName: String,
        val createTime: String,
        val endTime: String,
        val entrustCompanyId: String,
        val entrustCompanyName: String,
        val entrustName: String,
        val entrustPhone: String,
        val goodsName: String,
        val goodsWeight: String,
        val lat: String,
        val lng: String,
        val orderCheckId: String,
        val orderCheckImg: List<OrderCheckImg>,
        val orderCheckVideo: List<OrderCheckVideo>,
        val orderCheckFiles:List<File>,
        val orderId: String,
        val orderNo: String,
        val regionId: String,
        val checkDesc:String,
        val checkType:String,
        val checkTypeStr:String,
        val startTime:String,
    ):Serializable
    /**
     * An attached file for the check, linked back to its parent by orderCheckId.
     */
    data class File( val checkFileCode: String,
                     val checkFileId: String,
                     val checkFileName: String,
                     val checkFilePath: String,
                     val checkFilePathNet: String,
                     val createTime: String,
                     val orderCheckId: String,):Serializable
    /**
     * Each image has both url and urlNet, so two address forms travel together.
     */
    data class OrderCheckImg(
        val imageType: String,
        val isValid: String,
        val latitude: Double,
        val longitude: Double,
        val name: String,
        val objectId: String,
        val objectType: String,
        val remark: Any,
        val sourceImagesId: String,
        val sourceSeq: Int,
        val status: String,
        val url: String,
        val urlNet: String
    ):Serializable

    /**
     * A recorded video, with a firstPic preview next to each address form.
     */
    data class OrderCheckVideo(
        val auditId: Any,
        val auditTime: Any,
        val createTime: String,
        val firstPic: String,
        val firstPicNet: String,
        val isValid: String,
        val latitude: Double,
        val location: String,
        val longitude: Double,
        val name: String,
        val objectId: String,
        val objectType: String,
        val remark: Any,
        val sourceSeq: Int,
        val sourceVideoId: String,
        val status: String,
        val summary: Any,
        val updateTime: String,
        val url: String,
        val urlNet: String,
        val videoCode: String,
        val userId: String
    ):Serializable

    /**
     * Android and iOS get separate stream URLs, so a client picks cameraUrlAndroid.
     */
    data class Camera(
        val cameraNo: String,
        val cameraUrlAndroid:String,
        val cameraUrlIos:String,
        val checkCameraId: String,
        val isOnLine: String,
        val orderCheckId: String
    ):Serializable

    /**
     * One container's own check status and time, apart from the overall checkStatus.
     */
    data class BoxInfo(
        val checkId: String,
        val checkStatus: String,
        val checkTime: String,
        val containerId: String,
        val containerNo: String,
        val orderCheckId: String
    ):Serializable

}
