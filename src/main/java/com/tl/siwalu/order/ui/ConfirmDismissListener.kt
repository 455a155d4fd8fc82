/*
 * When the success dialog closes, it marks the detail activity's result as OK and then finishes
 * the activity.
 */
package com.tl.siwalu.order.ui

import android.app.Activity
import com.tl.base.BaseDialog

class ConfirmDismissListener(private val activity: MonitorDetailActivity) :
    BaseDialog.OnDismissListener {

    override fun onDismiss(dialog: BaseDialog?) {
        // The result is set before finish, so the caller receives RESULT_OK.
        activity.setResult(Activity.RESULT_OK)
        activity.finish()
    }
}
