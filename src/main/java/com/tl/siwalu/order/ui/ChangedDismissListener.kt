/*
 * Once its dialog is dismissed, reports RESULT_OK to the caller and finishes the detail activity.
 */
package com.tl.siwalu.order.ui

import android.app.Activity
import com.tl.base.BaseDialog

class ChangedDismissListener(private val activity: MonitorOrderDetailActivity) :
    BaseDialog.OnDismissListener {
    override fun onDismiss(dialog: BaseDialog?) {
        activity.setResult(Activity.RESULT_OK)
        activity.finish()
    }

}
