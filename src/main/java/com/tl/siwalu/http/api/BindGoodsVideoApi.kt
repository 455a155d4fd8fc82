/*
 * Request that binds a source video to a goods item; both ids start null.
 */
package com.tl.siwalu.http.api

import com.hjq.http.config.IRequestApi

class BindGoodsVideoApi : IRequestApi {
    var sourceVideoId: String? = null
    var goodsId: String? = null
    override fun getApi(): String = "source/api/video/videoBindGoods"
}
