/*
 * Request to the tsOrderCheck back endpoint, identified only by the stock-check order id.
 */
package com.tl.siwalu.http.api.ts

import com.hjq.http.config.IRequestApi

class TsOrderCheckBackApi : IRequestApi {

    /**
     * 盘库单
     */
    var orderCheckId: String? = null

    override fun getApi(): String {
        return "order/api/tsOrderCheck/back"
    }
}
