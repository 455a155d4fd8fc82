/*
 * Supplies a new AddYiDanTransOrderApi on every call, as a no-argument function object.
 */
package com.tl.siwalu.trans_order.ui

import com.tl.siwalu.http.api.AddYiDanTransOrderApi

object YiDanTransActivityAddOrderApi2 :() -> AddYiDanTransOrderApi{
    override fun invoke(): AddYiDanTransOrderApi {
        return AddYiDanTransOrderApi()
    }

}
