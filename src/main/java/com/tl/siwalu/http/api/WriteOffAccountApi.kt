/*
 * Writes off (cancels) the signed-in account, confirmed by the SMS code sent for it.
 */
package com.tl.siwalu.http.api

import com.hjq.http.config.IRequestApi

class WriteOffAccountApi : IRequestApi {
    override fun getApi(): String {
        return "user/api/user/cancel"
    }

    private var code: String? = null

    fun setCode(code: String?): WriteOffAccountApi {
        this.code = code
        return this
    }
}
