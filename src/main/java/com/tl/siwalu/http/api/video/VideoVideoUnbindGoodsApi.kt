/*
 * Unbinds the video sourceVideoId from its goods.
 */
package com.tl.siwalu.http.api.video

import com.hjq.http.config.IRequestApi

class VideoVideoUnbindGoodsApi : IRequestApi {
    override fun getApi(): String {
        return "source/api/video/videoUnbindGoods"
    }

    var sourceVideoId: String? = null
}
