/*
 * Request for the video upStatus endpoint, carrying a video id and nullable Boolean status.
 */
package com.tl.siwalu.http.api

import com.hjq.http.config.IRequestApi

class VideoOfflineOrOnLineApi: IRequestApi {
    override fun getApi(): String = "source/api/video/upStatus"
    var sourceVideoId: String? =null
    var upStatus: Boolean?=null
}
