/*
 * Runs the activity's submit when the confirmation dialog is confirmed; no other dialog action is
 * handled here.
 */
package com.tl.siwalu.trans_order.ui

import com.tl.base.BaseDialog
import com.tl.siwalu.ui.dialog.MessageDialog

internal class SubmitConfirmListener(private val activity: TransOrderDetailActivity): MessageDialog.OnListener {
    override fun onConfirm(dialog: BaseDialog?) {
        activity.submit()
    }
}
