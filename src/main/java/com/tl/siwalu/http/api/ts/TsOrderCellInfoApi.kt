/*
 * Describes one request for the info of a single order cell and the shape of its reply: the class
 * supplies the endpoint path and holds the cell id to send, while the nested data classes model
 * the returned cell. Bean holds the cell's route, goods, price and media, with its images and
 * videos nested as lists.
 */
package com.tl.siwalu.http.api.ts

import com.hjq.http.config.IRequestApi
import com.tl.siwalu.http.api.TransOrderDetailApi
import java.io.Serializable

class TsOrderCellInfoApi : IRequestApi {

    override fun getApi(): String {
        return "order/api/tsOrderCell/info"
    }

    /**
     * Null until a caller sets it, and the only value this object carries besides the path.
     */
    var orderCellId: String? = null

    /**
     * The var properties are in the primary constructor, so changing cameraId, cameraNo or
     * cameraUrlAndroid also changes equals and hashCode.
     */
    data class Bean(
        val approveDesc: String,
        val boxNo: String,
        val boxTypeId: Int,
        val boxTypeName: String,
        val endAddress: String,
        val endContactPerson: String,
        val endContactPhone: String,
        val endLat: Double,
        val endLng: Double,
        val endPlace: String,
        val endRegionId: Int,
        val endTime: String,
        val endTimeReal: String,
        val goodsHsId: String,
        val goodsName: String,
        val goodsWeight: String,
        val goodsWeightReal: String,
        val gpsNumber: String,
        val imagesAddParams: List<ImagesAddParam>,
        val orderCellDesc: String,
        val orderCellId: String,
        val orderNo: String,
        val packType: String,
        val score: String,
        val startAddress: String,
        val startContactPerson: String,
        val startContactPhone: String,
        val startLat: Double,
        val startLng: Double,
        val startPlace: String,
        val startRegionId: Int,
        val startTime: String,
        val startTimeReal: String,
        val transCellNo: String,
        val transCellPrice: Long,
        val transCellPriceReal: Int,
        val transCellStatus: String,
        val videosAddParams: List<TransOrderDetailApi.VideosAddParam>,
        var cameraId: String,
        var cameraNo: String,
        val cameraUrlIos: String,
        val transType: String,
        var cameraUrlAndroid: String
    )

    data class ImagesAddParam(
        val imageName: String,
        val imageType: String,
        val imgUrl: String,
        val imgUrlNet: String,
        val firstPic: String,
        val firstPicNet: String
    )

    /**
     * Serializable, unlike ImagesAddParam, and every field is a String or Boolean. Setting the var
     * _appSelector changes equality.
     */
    data class VideosAddParam(
        val sourceVideoId: String,
        val videoName: String,
        val videoUrl: String,
        val videoUrlNet: String,
        val firstPic: String,
        val firstPicNet: String,
        var _appSelector: Boolean
    ) : Serializable
}
