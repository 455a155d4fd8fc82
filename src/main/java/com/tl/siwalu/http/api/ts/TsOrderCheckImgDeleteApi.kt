/*
 * Describes a request to the order-check image delete endpoint, naming check and image ids.
 */
package com.tl.siwalu.http.api.ts

import com.hjq.http.config.IRequestApi

class TsOrderCheckImgDeleteApi : IRequestApi {
    override fun getApi(): String {
        return "order/api/tsOrderCheck/img/delete"
    }

    var orderCheckId: String? = null
    var sourceImagesId: String? = null
}
