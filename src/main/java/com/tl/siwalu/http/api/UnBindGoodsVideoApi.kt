/*
 * Request for the video unbind-goods endpoint, carrying the sourceVideoId to unbind.
 */
package com.tl.siwalu.http.api

import com.hjq.http.config.IRequestApi

class UnBindGoodsVideoApi : IRequestApi {
    /**
     * 方法说明:解除视频绑定
     */
    var sourceVideoId: String? = null


    override fun getApi(): String {
        return "source/api/video/videoUnbindGoods"
    }
}
