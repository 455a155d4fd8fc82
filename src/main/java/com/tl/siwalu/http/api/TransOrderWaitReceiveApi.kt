/*
 * One page of transport orders waiting to be taken near the given position (lat and lng as
 * text); the reply is a list of TransOrderApi.Bean.
 */
package com.tl.siwalu.http.api

import com.hjq.http.config.IRequestApi
import com.tl.siwalu.AppObject

class TransOrderWaitReceiveApi : IRequestApi {
    override fun getApi(): String {
        return "order/api/tsWaitCell/page"
    }

    var lat: String? = null
    var lng: String? = null
    var page: Int = AppObject.REQUEST_PAGE_START
}
