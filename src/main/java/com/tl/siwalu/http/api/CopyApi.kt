/*
 * Declares a request with an empty endpoint path and an empty Bean.
 */
package com.tl.siwalu.http.api

import com.hjq.http.config.IRequestApi

class CopyApi : IRequestApi {
    override fun getApi(): String {
        return ""
    }

    class Bean {
    }

}
