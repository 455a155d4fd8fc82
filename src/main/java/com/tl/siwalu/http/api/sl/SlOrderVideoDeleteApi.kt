/*
 * Describes the request that deletes a video, identified by its source video id and object id.
 */
package com.tl.siwalu.http.api.sl

import com.hjq.http.config.IRequestApi

class SlOrderVideoDeleteApi: IRequestApi {
    override fun getApi(): String {
        return "order/api/slOrder/video/delete";
    }

    var sourceVideoId: String? = null
    var objectId: String? = null

}
