/*
 * Describes the request for an order's travelled trail: getApi returns the resource path, orderId
 * names the order, and Bean with its nested Video list models the reply. Each Bean pairs one
 * lat/lng position with a list of videos, and each Video also carries its own coordinates.
 */
package com.tl.siwalu.http.api

import com.hjq.http.config.IRequestApi
import java.io.Serializable

//订单行车轨迹接口
class TransOrderLine2MapApi : IRequestApi {

    var orderId: String? = null // 订单号

    override fun getApi(): String {
        return "order/api/tsOrder/trail"
    }

    /**
     * All fields are non-null, so every point must include lat, lng and a videoList, which may be
     * empty.
     */
    data class Bean(
        val lat: Double,
        val lng: Double,
        val videoList: List<Video>
    )

    /**
     * Coordinates here are named latitude/longitude, while Bean names its Double pair lat/lng.
     */
    data class Video(
        val auditId: Int,
        val auditTime: String,
        val createTime: String,
        val firstPic: String,
        val firstPicNet: String,
        val isValid: String,
        val latitude: Double,
        val location: String,
        val longitude: Double,
        val name: String,
        val objectId: Int,
        val objectType: String,
        val remark: String,
        val sourceSeq: Int,
        val sourceVideoId: Int,
        val status: String,
        val summary: String,
        val updateTime: String,
        val url: String,
        val urlNet: String,
        val userId: Int
    ):Serializable
}
