/*
 * Pages of pushed videos. zan and zanCount are var so a like can be toggled on a loaded item.
 */
package com.tl.siwalu.http.api.se

import com.hjq.http.config.IRequestApi

class SeVideoPushPageApi : IRequestApi {
    override fun getApi(): String {
        return "source/api/seVideoPush/page"
    }

    data class Bean(
        val author: Author,
        val firstPic: String,
        val goodsId: String?,
        val name: String,
        val url: String,
        var zan: Boolean,
        var zanCount: Int
    )

    data class Author(
        val avatar: String,
        val nickname: String
    )
}
