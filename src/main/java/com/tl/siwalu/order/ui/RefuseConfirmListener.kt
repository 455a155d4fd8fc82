/*
 * Turns confirmation of the refuse dialog into a POST of TsOrderCheckRefuseApi for the current
 * order check, with RefuseCallback handling success. Cancelling only runs the default handling.
 */
package com.tl.siwalu.order.ui

import com.hjq.http.EasyHttp
import com.tl.base.BaseDialog
import com.tl.siwalu.http.api.ts.TsOrderCheckRefuseApi
import com.tl.siwalu.ui.dialog.MessageDialog

class RefuseConfirmListener(private val activity: MonitorOrderDetailActivity) :
    MessageDialog.OnListener {

    override fun onCancel(dialog: BaseDialog?) {
        super.onCancel(dialog)
    }

    override fun onConfirm(dialog: BaseDialog?) {
        EasyHttp.post(activity)
            .api(TsOrderCheckRefuseApi().apply {
                // When data is null, orderCheckId is null and the request is still sent.
                orderCheckId = activity.data?.orderCheckId
            })
            .request(RefuseCallback(activity))
    }
}
