/*
 * HS code pages. Bean is the same class as GetHSCodeApi.Bean (same endpoint), which the HS code
 * selector dialog hands to its listener.
 */
package com.tl.siwalu.http.api.gs

import com.hjq.http.config.IRequestApi
import com.tl.siwalu.http.api.GetHSCodeApi

class GsHsCodePageApi : IRequestApi {
    override fun getApi(): String {
        return "order/api/gsHsCode/page"
    }

    typealias Bean = GetHSCodeApi.Bean
}
