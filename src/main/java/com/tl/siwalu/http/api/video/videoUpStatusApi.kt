/*
 * Puts the video sourceVideoId on line (upStatus true) or takes it off line (false).
 */
package com.tl.siwalu.http.api.video

import com.hjq.http.config.IRequestApi

class videoUpStatusApi : IRequestApi {
    override fun getApi(): String {
        return "source/api/video/upStatus"
    }

    var sourceVideoId: String? = null
    var upStatus: Boolean? = null
}
