/*
 * Requests deletion of the video resource identified by sourceVideoId.
 */
package com.tl.siwalu.http.api

import com.hjq.http.config.IRequestApi

class DeleteMyVideoApi : IRequestApi {

    override fun getApi(): String {
        return "source/api/video/delete"
    }


    var sourceVideoId: String? = null
}
