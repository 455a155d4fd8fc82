/*
 * When the user presses confirm in the message dialog, posts a bill-confirm request scoped to the
 * activity. Its success is handled by ConfirmBillCallback.
 */
package com.tl.siwalu.order.ui

import com.hjq.http.EasyHttp
import com.tl.base.BaseDialog
import com.tl.siwalu.http.api.sl.SlOrderBillConfirmApi
import com.tl.siwalu.ui.dialog.MessageDialog

internal class ConfirmBillListener(private val activity: ImOrderBillPriceConfirmActivity) : MessageDialog.OnListener {
    override fun onConfirm(dialog: BaseDialog?) {
        EasyHttp.post(activity)
            .api(SlOrderBillConfirmApi().apply {
                // The bill id is read through orderDetail with a safe call, so if orderDetail is
                // null the request is still sent with a null billId.
                billId = activity.orderDetail?.billId
            })
            .request(ConfirmBillCallback(activity))
    }

}
