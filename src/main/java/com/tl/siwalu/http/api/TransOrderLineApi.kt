/*
 * Request for an order cell's node statuses, where orderCellId selects the cell.
 */
package com.tl.siwalu.http.api

import com.hjq.http.config.IRequestApi

//订单状态查询
class TransOrderLineApi : IRequestApi {

    var orderCellId: String? = null // 订单id号

    override fun getApi(): String {
        return "order/api/tsOrderCell/nodes"
    }
}
