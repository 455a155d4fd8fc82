/*
 * Describes a trail request for one order cell, chosen by orderCellId.
 */
package com.tl.siwalu.http.api.ts

import com.hjq.http.config.IRequestApi

class TsOrderCellTrailApi : IRequestApi {
    override fun getApi(): String {
        return "order/api/tsOrderCell/trail"
    }

    // id
    var orderCellId: String? = null
}
