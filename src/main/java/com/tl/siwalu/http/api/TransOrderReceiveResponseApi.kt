/*
 * Carries only waitCellId, without the vehicleId that TransOrderReceiveApi sends to the sibling
 * rob path.
 */
package com.tl.siwalu.http.api

import com.hjq.http.config.IRequestApi

/**
 * 线路已接单回传
 * */
//{"waitCellId":"off_zj_2504251706_yat"}

class TransOrderReceiveResponseApi : IRequestApi {
    var waitCellId: String? = null
    override fun getApi(): String {
        return "order/api/tsWaitCell/rob/res";
    }
}
