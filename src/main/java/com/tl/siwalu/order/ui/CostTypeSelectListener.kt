/*
 * Applies a cost type chosen in the selector dialog. It shows the type's name and keeps the whole
 * selected bean on the activity as sCostType.
 */
package com.tl.siwalu.order.ui

import com.tl.base.BaseDialog
import com.tl.siwalu.http.api.BsPageApi
import com.tl.siwalu.ui.dialog.BaseDataSelectorDialog

internal class CostTypeSelectListener(private val activity: ImOrderBillPriceConfirmActivity) : BaseDataSelectorDialog.OnListener<BsPageApi.Bean>{
    override fun onSelected(dialog: BaseDialog?, data: BsPageApi.Bean) {
        activity.s_costTypeTv?.text = data.name
        activity.sCostType = data
    }
}
