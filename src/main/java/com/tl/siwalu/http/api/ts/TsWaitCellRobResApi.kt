/*
 * Describes a request to the tsWaitCell rob result endpoint, carrying waitCellId.
 */
package com.tl.siwalu.http.api.ts

import com.hjq.http.config.IRequestApi

class TsWaitCellRobResApi : IRequestApi {
    var waitCellId: String? = null

    override fun getApi(): String {
        return "order/api/tsWaitCell/rob/res"
    }
}
