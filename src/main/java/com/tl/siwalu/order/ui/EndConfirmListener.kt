/*
 * On confirmation, posts TsOrderCheckEndApi for the activity's current order check and passes the
 * response to EndCallback. Cancelling the dialog sends nothing.
 */
package com.tl.siwalu.order.ui

import com.hjq.http.EasyHttp
import com.tl.base.BaseDialog
import com.tl.siwalu.http.api.ts.TsOrderCheckEndApi
import com.tl.siwalu.ui.dialog.MessageDialog

class EndConfirmListener(private val activity: MonitorOrderDetailActivity) :
    MessageDialog.OnListener {

    override fun onCancel(dialog: BaseDialog?) {
        super.onCancel(dialog)
    }

    override fun onConfirm(dialog: BaseDialog?) {
        EasyHttp.post(activity)
            .api(TsOrderCheckEndApi().apply {
                // When data is null, a null orderCheckId is still posted.
                orderCheckId = activity.data?.orderCheckId
            })
            .request(EndCallback(activity))
    }
}
