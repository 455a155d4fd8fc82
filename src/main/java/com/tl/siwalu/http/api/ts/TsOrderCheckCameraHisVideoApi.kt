/*
 * Fetches historical video for one camera link, paged by a marker; each item gives file and
 * snapshot references with start, end and duration values.
 */
package com.tl.siwalu.http.api.ts

import com.hjq.http.config.IRequestApi

class TsOrderCheckCameraHisVideoApi : IRequestApi {

    /**
     * 关联id
     */
    var checkCameraId: String? = null

    /**
     * 分页标识
     */
    var maker: String? = null

    /**
     * Defaults to 999 entries per page, held as a string.
     */
    var size: String? = "999"

    override fun getApi(): String {
        return "order/api/tsOrderCheck/camera/his/video"
    }

    data class Bean(
        val items: List<Item>,
        val marker: String
    )

    data class Item(
        val duration: Int,
        val end: Int,
        val endTime: String,
        val file: String,
        val snap: String,
        val start: Int,
        val startTime: String
    )
}
