/*
 * Describes a paged video search request: page, size and keyword are its fields, and the nested
 * Bean, Author and Tag types give the shape of each returned video, with its author and its tag
 * list.
 */
package com.tl.siwalu.http.api

import com.hjq.http.config.IRequestApi
import com.tl.siwalu.AppObject

class HomeVideoSearchApi : IRequestApi {
    override fun getApi(): String {
        return "source/api/seVideoPush/page"
    }

    /**
     * Page and size default to constants shared through AppObject.
     */
    var page:Int = AppObject.REQUEST_PAGE_START

    var size:Int = AppObject.REQUEST_SIZE

    var keyword:String? = null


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
        val zan: Boolean,
        val zanCount: Int
    )

    data class Author(
        val avatar: String,
        val nickname: String
    )

    data class Tag(
        val sourceVideoId: String,
        val tagName: String,
        val videoTagId: Long,
    )
}
