/*
 * Binds a camera, identified by its number, to a single order cell in one request.
 */
package com.tl.siwalu.http.api.ts

import com.hjq.http.config.IRequestApi

class TsOrderCellBindCameraApi : IRequestApi {

    var cameraNo: String? = null // 摄像头编号
    var orderCellId: String? = null // 订单单元id
    override fun getApi(): String {
        return "order/api/tsOrderCell/bind/camera"
    }

}
