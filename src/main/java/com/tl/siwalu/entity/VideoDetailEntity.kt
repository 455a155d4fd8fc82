/*
 * Serializable holder for one video's display data: cover, uploader, description, id, path, like
 * state and count, and a linked goods image and id.
 */
package com.tl.siwalu.entity

import java.io.Serializable

class VideoDetailEntity : Serializable {
    var videPlaceImage: String? = null

    var userHeader: String? = null

    var userName: String? = null

    var videoDesc: String? = null

    var videoId: String? = null

    var videoPath: String? = null

    var isLike: Boolean? = false

    var likeCount: Int? = 0

    var goodsImg: String? = null
    var goodsId: String? = null

}
