/*
 * Describes the request that adds a video to an order object, stamping each request with the
 * device's current position and the logged-in user when the object is built. Bean mirrors the
 * record the server returns, with every field typed as a string.
 */
package com.tl.siwalu.http.api.sl

import com.hjq.http.config.IRequestApi
import com.tl.siwalu.manager.LocationManager
import com.tl.siwalu.manager.UserInfoManager

class SlOrderVideoAddApi : IRequestApi {
    var objectId: String? = null
    var url: String? = null
    var videoCode: String? = null
    var objectType: String? = null
    var videoName: String?=null


    var lat: String? = null//纬度

    var lng: String? = null//经度

    var userId: String? = null//用户id

    /**
     * Runs once at construction, so the coordinates and user id reflect the moment the request
     * object is created. Each stays null when there is no location fix or no user info.
     */
    init {
        lat = LocationManager.getCurrentLocationData()?.latitude?.toString()

        lng = LocationManager.getCurrentLocationData()?.longitude?.toString()

        userId = UserInfoManager.getUserInfo()?.userId
    }

    override fun getApi(): String {
        return "order/api/slOrder/video/add";
    }

    data class Bean(
        val auditId: String,
        val auditTime: String,
        val createTime: String,
        val firstPic: String,
        val goodsId: String,
        val isValid: String,
        val latitude: String,
        val location: String,
        val longitude: String,
        val loveCount: String,
        val name: String,
        val objectId: String,
        val objectType: String,
        val remark: String,
        val score: String,
        val sourceSeq: String,
        val sourceVideoId: String,
        val status: String,
        val summary: String,
        val upStatus: String,
        val updateTime: String,
        val url: String,
        val userId: String,
        val videoCode: String,
        val videoType: String,
        val visitCount: String,
        val zanCount: String
    )
}
