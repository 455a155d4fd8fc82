/*
 * Describes the image add call and fills in who and where on its own. Location and user id are
 * read once, when the object is built, not when it is sent. Bean holds an image record whose
 * sourceImagesId is what SlOrderImgDeleteApi takes.
 */
package com.tl.siwalu.http.api.sl

import com.hjq.http.config.IRequestApi
import com.tl.siwalu.manager.LocationManager
import com.tl.siwalu.manager.UserInfoManager

class SlOrderImgAddApi : IRequestApi {
    override fun getApi(): String {
        return "order/api/slOrder/img/add"
    }

    var objectId: String? = null
    var imgName: String? = null
    var objectType: String? = null
    var imgType: String? = null
    var url: String? = null
    /**
     * Null when no location is known. Build the request after a location fix, or it goes out
     * without coordinates.
     */
    var lat: String? = LocationManager.getCurrentLocationData()?.latitude?.toString()
    var lng: String? = LocationManager.getCurrentLocationData()?.longitude?.toString()
    /**
     * Null when no user is signed in.
     */
    var userId: String? = UserInfoManager.getUserInfo()?.userId

    /**
     * All fields are non-null, so every value is needed to build one.
     */
    data class Bean(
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
