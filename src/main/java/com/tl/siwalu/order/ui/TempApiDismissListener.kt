/*
 * Finishes the confirm activity with RESULT_OK once the success dialog from TempApiCallback is
 * dismissed.
 */
package com.tl.siwalu.order.ui

import android.app.Activity.RESULT_OK
import com.tl.base.BaseDialog

internal class TempApiDismissListener(private val activity: ImOrderBillPriceConfirmActivity) : BaseDialog.OnDismissListener{

    override fun onDismiss(dialog: BaseDialog?) {
        // The result is set before finish() so that the launching screen receives it.
        activity.setResult(RESULT_OK)
        activity.finish()
    }
}
