/*
 * Describes a request that deletes the listed video ids from one order cell.
 */
package com.tl.siwalu.http.api.ts

import com.hjq.http.config.IRequestApi

class TsOrderCellVideoDelApi : IRequestApi {
    override fun getApi(): String {
        return "order/api/tsOrderCell/video/del"
    }

    //主键
    var orderCellId: String? = null

    /**
     *视频ID
     */
    var videoIds: List<String>? = null
}
