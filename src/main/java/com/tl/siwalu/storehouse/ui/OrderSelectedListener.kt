/*
 * Fills the form from a chosen order: order number, goods name, HS code and weight. Only hsCode is
 * also copied into the request; the other values stay in the text fields. A null order number
 * shows as empty.
 */
package com.tl.siwalu.storehouse.ui

import com.tl.base.BaseDialog
import com.tl.siwalu.app.clearPointZero
import com.tl.siwalu.http.api.ts.TsOrderPageApi

internal class OrderSelectedListener(private val activity: StoreHouseApplyInActivity): StoreHouseApplyLocalOrderDialog.OnListener {
    override fun onSelected(dialog: BaseDialog?, data: TsOrderPageApi.Bean) {
        activity.orderNoEt?.setText(data.orderNo?:"")
        activity.goodsNameEt?.setText(data.goodsName)
        activity.hsCodeTv?.text = data.goodsHsId
        activity.goodsWeightEt?.setText(clearPointZero(data.goodsWeight.toString()))
        activity.applyInApi.hsCode = data.goodsHsId
    }
}
