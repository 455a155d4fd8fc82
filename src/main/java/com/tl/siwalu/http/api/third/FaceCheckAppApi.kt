/*
 * Request for the app face-check endpoint, sending a fixed platform description of "Android".
 */
package com.tl.siwalu.http.api.third

import com.hjq.http.config.IRequestApi

class FaceCheckAppApi : IRequestApi {
    override fun getApi(): String =
        "third/api/face/check/app"

    //系统描述
    var metaInfo: String = "Android"
}
