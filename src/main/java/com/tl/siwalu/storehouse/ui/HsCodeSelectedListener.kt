/*
 * Applies an HS code picked in the selector dialog. The code and the goods name go both to the
 * visible fields and to the pending apply-in request, so the two stay in step.
 */
package com.tl.siwalu.storehouse.ui

import com.tl.base.BaseDialog
import com.tl.siwalu.http.api.gs.GsHsCodePageApi
import com.tl.siwalu.ui.dialog.HsCodeSelectorDialog

internal class HsCodeSelectedListener(private val activity: StoreHouseApplyInActivity) : HsCodeSelectorDialog.OnListener<GsHsCodePageApi.Bean> {

    override fun onSelected(dialog: BaseDialog?, data: GsHsCodePageApi.Bean) {
        activity.hsCodeTv?.text = data.hsId
        activity.goodsNameEt?.setText(data.goodsName)
        activity.applyInApi.goodsName = data.goodsName
        activity.applyInApi.hsCode = data.hsId
    }
}
