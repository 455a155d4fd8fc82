/*
 * Describes the history info call, which takes one sellHisId.
 */
package com.tl.siwalu.http.api.sl

import com.hjq.http.config.IRequestApi

class SlOrderHisInfoApi : IRequestApi {
    override fun getApi(): String {
        return "order/api/slOrderHis/info"
    }

    var sellHisId: String? = null

}
