/*
 * Confirming the start dialog posts TsOrderCheckStartApi for the activity's current orderCheckId
 * and hands the result to StartCallback, which refreshes the detail on success.
 */
package com.tl.siwalu.order.ui

import com.hjq.http.EasyHttp
import com.tl.base.BaseDialog
import com.tl.siwalu.http.api.ts.TsOrderCheckStartApi
import com.tl.siwalu.ui.dialog.MessageDialog

class StartConfirmListener(private val activity: MonitorOrderDetailActivity) :
    MessageDialog.OnListener {

    override fun onCancel(dialog: BaseDialog?) {
        super.onCancel(dialog)
    }

    override fun onConfirm(dialog: BaseDialog?) {
        EasyHttp.post(activity)
            .api(TsOrderCheckStartApi().apply {
                // When data is null, the id sent is null.
                orderCheckId = activity.data?.orderCheckId
            })
            .request(StartCallback(activity))
    }
}
