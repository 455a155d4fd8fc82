/*
 * Request to claim a waiting cell: waitCellId picks the cell and vehicleId names the vehicle.
 */
package com.tl.siwalu.http.api

import com.hjq.http.config.IRequestApi

/**
 * 线路状态回传
 * */
//{"waitCellId":"off_zj_2504251706_yat"}

class TransOrderReceiveApi : IRequestApi {
    var waitCellId: String? = null
    var vehicleId: String? = null

    override fun getApi(): String {
        return "order/api/tsWaitCell/rob";
    }
}
