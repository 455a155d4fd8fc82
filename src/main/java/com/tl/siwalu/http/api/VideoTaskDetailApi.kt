/*
 * Requests one video task's detail by videoTaskId. Bean models the reply: task fields plus
 * bestVideoList and myVideoList, where each Video nests an Author and a PushTag list.
 */
package com.tl.siwalu.http.api

import com.hjq.http.config.IRequestApi
import java.io.Serializable

class VideoTaskDetailApi: IRequestApi {

    override fun getApi(): String = "source/api/seVideoTask/detail"


    var videoTaskId: String? = null

    /**
     * finishTime and videoTaskItemId are typed Any, so their runtime type needs checking before
     * use.
     */
    data class Bean(
        val autoFinishTime: String,
        val bestVideoList: List<Video>,
        val createTime: String,
        val finishTime: Any,
        val itemStatus: Int,
        val myVideoList: List<Video>,
        val status: Int,
        val taskName: String,
        val taskRequire: String,
        val videoTaskId: String,
        val videoTaskItemId: Any
    )

    /**
     * Video and its nested types are Serializable, while Bean is not.
     */
    data class Video(
        val adoption: Boolean,
        val author: Author,
        val createTime: String,
        val firstPic: String,
        val name: String,
        val pushTagList: List<PushTag>,
        val reason: String,
        val sourceVideoId: String,
        val status: String,
        val url: String,
        val zan: Boolean,
        val zanCount: String
    ):Serializable

    data class Author(
        val avatar: String,
        val nickname: String
    ):Serializable

    data class PushTag(
        val id: String,
        val name: String
    ):Serializable
}
