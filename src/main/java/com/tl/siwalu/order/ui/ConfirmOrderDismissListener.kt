/*
 * Closes the order activity once the confirm-success dialog is dismissed. The dismissed dialog
 * itself is ignored.
 */
package com.tl.siwalu.order.ui

import com.tl.base.BaseDialog

class ConfirmOrderDismissListener(private val activity: CreateIMOrderActivity): BaseDialog.OnDismissListener{
    override fun onDismiss(dialog: BaseDialog) {
        activity.finish()
    }
}
