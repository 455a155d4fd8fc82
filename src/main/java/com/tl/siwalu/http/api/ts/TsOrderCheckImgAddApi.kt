/*
 * Describes a request to the order-check image add endpoint, carrying the check id and image url.
 * Coordinates and user id are filled from the location and user managers when the object is built.
 * Bean lists the fields of an image record.
 */
package com.tl.siwalu.http.api.ts

import com.hjq.http.config.IRequestApi
import com.tl.siwalu.manager.LocationManager
import com.tl.siwalu.manager.UserInfoManager

class TsOrderCheckImgAddApi : IRequestApi {
    override fun getApi(): String {
        return "order/api/tsOrderCheck/img/add"
    }

    var orderCheckId: String? = null
    var url: String? = null
    /**
     * Read once at construction, so a later location change is not picked up; stays null when no
     * current location exists.
     */
    var lat = LocationManager.getCurrentLocationData()?.latitude?.toString()
    var lng= LocationManager.getCurrentLocationData()?.longitude?.toString()
    /**
     * Null when no user info is held.
     */
    var userId = UserInfoManager.getUserInfo()?.userId

    data class  Bean(
        val auditId: String,
        val auditTime: String,
        val createTime: String,
        val imageType: String,
        val isValid: String,
        val latitude: String,
        val longitude: String,
        val name: String,
        val objectId: String,
        val objectType: String,
        val remark: String,
        val sourceImagesId: String,
        val sourceSeq: Int,
        val status: String,
        val updateTime: String,
        val url: String,
        val userId: String
    )
}
