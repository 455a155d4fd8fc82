/*
 * Sends the cancel request when the user confirms the message dialog, and hands the response to
 * CancelOrderCallback.
 */
package com.tl.siwalu.order.ui

import com.hjq.http.EasyHttp
import com.tl.base.BaseDialog
import com.tl.siwalu.http.api.IMOrderCancelApi
import com.tl.siwalu.ui.dialog.MessageDialog

class CancelOrderListener(private val activity: CreateIMOrderActivity): MessageDialog.OnListener{
    override fun onConfirm(dialog: BaseDialog?) {
        EasyHttp.post(activity)
            .api(IMOrderCancelApi().apply {
                // sellId is read when the user taps confirm, not when the listener is created, so
                // it holds the activity's value at that moment.
                this.sellId=activity.sellId
            })
            .request(CancelOrderCallback(activity))
    }
}
