/*
 * Describes a request to the order cell nodes path, sent for a single order cell id.
 */
package com.tl.siwalu.http.api.ts

import com.hjq.http.config.IRequestApi

class TsOrderCellNodesApi : IRequestApi {
    override fun getApi(): String {
        return "order/api/tsOrderCell/nodes"
    }

    //货物id
    var orderCellId: String? = null

}
