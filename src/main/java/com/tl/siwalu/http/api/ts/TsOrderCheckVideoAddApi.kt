/*
 * Describes the request that adds a quality-check video to an order check, with getApi giving the
 * endpoint path and the fields carrying the check number, video url, position and user. Location
 * and user id are filled once at construction from the shared managers, so if either manager has
 * no data yet, the matching field stays null.
 */
package com.tl.siwalu.http.api.ts

import com.hjq.http.config.IRequestApi
import com.tl.siwalu.manager.LocationManager
import com.tl.siwalu.manager.UserInfoManager

//质检视频添加接口
class TsOrderCheckVideoAddApi: IRequestApi{

    /** 检验编号 */
    var orderCheckId: String? = null
    var url: String? = null
    var lat: String? = null
    var lng: String? = null
    var userId: String? = null
    /**
     * The values are captured only when the object is created, so a later location fix or login
     * does not update an instance that already exists.
     */
    init {
        lat = LocationManager.currentLocationData?.latitude?.toString()
        lng = LocationManager.currentLocationData?.longitude?.toString()
        userId = UserInfoManager.userInfo?.userId
    }
    override fun getApi() = "order/api/tsOrderCheck/video/add"

    //质检视频
    data class Bean(
        val auditId: String,
        val auditTime: String,
        val createTime: String,
        val firstPic: String,  //封面图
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
        val videoType: String,
        val visitCount: String,
        val zanCount: String
    )
}
