/*
 * Describes a paged request for "source/api/seVideoPush/page", with optional keyword and tag
 * filters. The nested data classes model each returned video with its author and tags.
 */
package com.tl.siwalu.http.api

import com.hjq.http.config.IRequestApi
import com.tl.siwalu.AppObject

class HomeVideoListByTagApi : IRequestApi {

    var page = AppObject.REQUEST_PAGE_START

    var size = AppObject.REQUEST_SIZE

    var keyword: String? = null

    /**
     * This is a String here, while Tag carries videoTagId as a Long.
     */
    var videoTagId: String? = null

    override fun getApi(): String = "source/api/seVideoPush/page"

    data class Bean(
        val author: Author,
        val firstPic: String,
        val goodsId: String,
        val goodsImg: String,
        val name: String,
        val sourceVideoId: String,
        val status: String,
        val tagList: List<Tag>,
        val upStatus: Int,
        val url: String,
        var zan: Boolean,
        var zanCount: Int,
    )

    data class Author(
        val avatar: String,
        val nickname: String,
    )

    data class Tag(
        val sourceVideoId: Long,
        val tagName: String,
        val videoTagId: Long,
    )
}
