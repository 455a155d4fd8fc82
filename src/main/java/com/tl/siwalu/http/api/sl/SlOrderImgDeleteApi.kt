/*
 * Describes the image delete call, naming the owning objectId and the sourceImagesId to remove.
 */
package com.tl.siwalu.http.api.sl

import com.hjq.http.config.IRequestApi

class SlOrderImgDeleteApi : IRequestApi {
    override fun getApi(): String {
        return "order/api/slOrder/img/delete"
    }

    var objectId: String? = null
    var sourceImagesId: String? = null


}
