/*
 * Refuses the order check orderCheckId.
 */
package com.tl.siwalu.http.api.ts

import com.hjq.http.config.IRequestApi

/**
 * Carries only the id of the order check; the refusal itself is done by the server.
 */
class TsOrderCheckRefuseApi : IRequestApi {
    override fun getApi(): String {
        return "order/api/tsOrderCheck/refuse"
    }

    var orderCheckId: String? = null
}
