/*
 * Request description that carries a camera number and maps the reply to a camera device record
 * with separate Android and iOS stream URLs and validity and online flags.
 */
package com.tl.siwalu.http.api

import com.hjq.http.config.IRequestApi
import java.io.Serializable

class CameraDeviceQueryNoApi : IRequestApi {

    /**
     * Stays null until the caller sets it before sending.
     */
    var cameraNo: String? = null

    override fun getApi(): String = "third/api/cameraDevice/query/no"

    data class Bean(
        val cameraId: String,
        val cameraNo: String, // 视频编号
        val cameraUrlAndroid: String,
        val cameraUrlIos: String,
        val createTime: String,
        val createUserId: String,
        val isValid: String,
        val isOnline: String,
        val updateTime: String,
        val updateUserId: String
    ) : Serializable
}
