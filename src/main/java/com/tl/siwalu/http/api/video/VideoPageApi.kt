/*
 * The videos bound to the goods goodsId. Bean is the same class as MineVideoApi.Bean (same
 * endpoint), which the goods video adapter holds.
 */
package com.tl.siwalu.http.api.video

import com.hjq.http.config.IRequestApi
import com.tl.siwalu.http.api.MineVideoApi

class VideoPageApi : IRequestApi {
    override fun getApi(): String {
        return "source/api/video/page"
    }

    var goodsId: String? = null

    typealias Bean = MineVideoApi.Bean
}
