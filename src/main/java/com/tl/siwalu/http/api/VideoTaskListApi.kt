/*
 * Describes a paged video-task query: getApi gives the relative path, the mutable fields carry the
 * keyword, status filter and paging, and Bean models one returned task.
 */
package com.tl.siwalu.http.api

import com.hjq.http.config.IRequestApi
import com.tl.siwalu.AppObject

class VideoTaskListApi() : IRequestApi {

    override fun getApi(): String {
        return "source/api/seVideoTask/page"
    }
    var keyword: String? = null

    /**
     * Page and size start from the AppObject defaults, so callers usually change only page to load
     * later pages.
     */
    var page= AppObject.REQUEST_PAGE_START

    var size = AppObject.REQUEST_SIZE
    var taskStatus: String? =null

    data class Bean(
        val autoFinishTime: String,
        val createTime: String,
        val finishTime: Any,
        val itemStatus: Int,
        val status: Int,
        val taskName: String,
        val videoTaskId: String,
        val videoTaskItemId: Any
    )
}
