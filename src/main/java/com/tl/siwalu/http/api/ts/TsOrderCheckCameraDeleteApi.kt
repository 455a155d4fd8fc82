/*
 * Request that removes one camera link, identified by its association id alone.
 */
package com.tl.siwalu.http.api.ts

import com.hjq.http.config.IRequestApi

class TsOrderCheckCameraDeleteApi : IRequestApi {
    override fun getApi(): String {
        return "order/api/tsOrderCheck/camera/delete"
    }

    /**
     * 关联id
     */
    var checkCameraId: String? = null
}
