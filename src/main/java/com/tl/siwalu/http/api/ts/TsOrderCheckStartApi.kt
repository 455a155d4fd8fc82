/*
 * Starts monitoring for the order check orderCheckId.
 */
package com.tl.siwalu.http.api.ts

import com.hjq.http.config.IRequestApi

class TsOrderCheckStartApi : IRequestApi {
    override fun getApi(): String {
        return "order/api/tsOrderCheck/start"
    }

    var orderCheckId: String? = null
}
