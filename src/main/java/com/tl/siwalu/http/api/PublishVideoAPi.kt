/*
 * Publishes an uploaded video with its cover, description, task and the tag ids it is pushed to.
 */
package com.tl.siwalu.http.api

import com.hjq.http.config.IRequestApi

class PublishVideoAPi : IRequestApi {
    override fun getApi(): String {
        return "source/api/video/add"
    }

    var firstPic: String? = null
    var name: String? = null
    var videoTaskId: String? = null
    var pushTagList: MutableList<String>? = null
    var url: String? = null
}
