/*
 * Request that links a camera, given by its device number, to a stock-check order.
 */
package com.tl.siwalu.http.api.ts

import com.hjq.http.config.IRequestApi

class TsOrderCheckCameraAddApi : IRequestApi {
    override fun getApi(): String {
        return "order/api/tsOrderCheck/camera/add"
    }

    /**
     * 盘库单
     */
    var orderCheckId: String? = null

    /**
     * 设备编号
     */
    var cameraNo: String? = null
}
