/*
 * When the success dialog is dismissed, ends the confirm activity and reports RESULT_OK to the
 * screen that launched it.
 */
package com.tl.siwalu.order.ui

import android.app.Activity.RESULT_OK
import com.tl.base.BaseDialog

internal class EndApiDismissListener(private val activity: ImOrderBillPriceConfirmActivity) : BaseDialog.OnDismissListener{

    override fun onDismiss(dialog: BaseDialog?) {
        // The result is set before finish() so that it is delivered with the closing activity.
        activity.setResult(RESULT_OK)
        activity.finish()
    }
}
