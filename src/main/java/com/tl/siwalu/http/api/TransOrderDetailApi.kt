/*
 * Describes a request for one order cell's details: getApi gives the relative path, orderCellId
 * names the cell, and the nested data classes give the response shape, with Bean holding the cell
 * and its lists of ImagesAddParam and VideosAddParam.
 */
package com.tl.siwalu.http.api

import com.hjq.http.config.IRequestApi
import java.io.Serializable

class TransOrderDetailApi : IRequestApi{
    override fun getApi(): String = "order/api/tsOrderCell/info"
    /**
     * Null until the caller sets it, and it is the class's only request field, so it should be set
     * before the request is sent.
     */
    var orderCellId:String? = null
    /**
     * Every property is non-null and read-only, and videosAddParams is a mutable list, unlike
     * imagesAddParams.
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
        val imagesAddParams:  List<ImagesAddParam>,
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
        val transCellPrice: Int,
        val transCellPriceReal: Int,
        val transCellStatus: String,
        val videosAddParams: MutableList<VideosAddParam>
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
     * Only this class is Serializable, and _appSelector is its only var, the one field that can
     * change after an instance is built.
     */
    data class VideosAddParam(
        val sourceVideoId: String,
        val videoName: String,
        val videoUrl: String,
        val videoUrlNet: String,
        val firstPic: String,
        val firstPicNet: String,
        var _appSelector : Boolean
    ): Serializable
}
