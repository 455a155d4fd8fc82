/*
 * When the confirm-complete dialog is dismissed, closes the confirm activity and returns RESULT_OK
 * to its caller.
 */
package com.tl.siwalu.order.ui

import android.app.Activity.RESULT_OK
import com.tl.base.BaseDialog

internal class ConfirmBillDismissListener(private val activity: ImOrderBillPriceConfirmActivity) : BaseDialog.OnDismissListener {
    override fun onDismiss(dialog: BaseDialog?) {
        // The result is set before finish() so that it travels back with the closing activity.
        activity.setResult(RESULT_OK)
        activity.finish()
    }
}
