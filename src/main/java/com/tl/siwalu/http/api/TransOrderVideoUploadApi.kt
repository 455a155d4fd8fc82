/*
 * Attaches an uploaded video, with its title, to a transport order cell.
 */
package com.tl.siwalu.http.api

import com.hjq.http.config.IRequestApi

class TransOrderVideoUploadApi : IRequestApi {
    override fun getApi(): String {
        return "order/api/tsOrderCell/video/add"
    }

    var orderCellId: String? = null
    var videoName: String? = null
    var videoUrl: String? = null
}
