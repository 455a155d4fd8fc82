/*
 * Records the loading port picked in the string-select dialog. It stores the full harbour bean on
 * the activity and shows the harbour name in the loading-port field.
 */
package com.tl.siwalu.order.ui

import com.tl.base.BaseDialog
import com.tl.siwalu.http.api.ts.TsHarbourAllApi
import com.tl.siwalu.ui.dialog.StringSelectDialog

internal class LoadPortSelectListener(private val activity: ImOrderBillPriceConfirmActivity) : StringSelectDialog.OnListener<TsHarbourAllApi.Bean>{

    override fun onSelected(dialog: BaseDialog, data: TsHarbourAllApi.Bean) {
        activity.sLoadPort = data
        activity.s_loadPortTv?.text = data.harbourName
    }
}
