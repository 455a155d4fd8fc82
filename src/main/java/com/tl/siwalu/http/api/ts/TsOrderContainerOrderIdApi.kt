/*
 * Looks up containers by order id. Its Bean carries only the status and description fields of the
 * container info reply, with no image, video or parameter lists.
 */
package com.tl.siwalu.http.api.ts

import com.hjq.http.config.IRequestApi
import java.io.Serializable

class TsOrderContainerOrderIdApi : IRequestApi {
    override fun getApi(): String = "order/api/tsOrder/container/orderId"

    var orderId: String? = null

    data class Bean(
        val checkStatus: String,
        val containerId: String,
        val containerNo: String,
        val errDesc: String,
        val errStatus: String,
        val lossDesc: String,
        val lossStatus: String,
    ) : Serializable
}
