/*
 * Request for the seVideoPush zan endpoint, carrying a video id and zan value.
 */
package com.tl.siwalu.http.api

import com.hjq.http.config.IRequestApi

class VideoLikeApi: IRequestApi {
    override fun getApi(): String = "source/api/seVideoPush/zan"
    var sourceVideoId: String? = null
    var zan:String? = null
}
