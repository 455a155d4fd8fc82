/*
 * When the user confirms the message dialog, it posts a TsOrderCheckBackApi request for the
 * activity's current check and hands the reply to ConfirmHttpCallback.
 */
package com.tl.siwalu.order.ui

import com.hjq.http.EasyHttp
import com.tl.base.BaseDialog
import com.tl.siwalu.http.api.ts.TsOrderCheckBackApi
import com.tl.siwalu.ui.dialog.MessageDialog

class ConfirmListener(private val activity: MonitorDetailActivity) : MessageDialog.OnListener {

    override fun onConfirm(dialog: BaseDialog?) {
        EasyHttp.post(activity)
            .api(TsOrderCheckBackApi().apply {
                // If the activity's data is null, the request is still sent with a null
                // orderCheckId.
                orderCheckId = activity.data?.orderCheckId
            })
            .request(ConfirmHttpCallback(activity))
    }
}
