/*
 * When the dialog it is attached to closes, sets RESULT_OK on the activity and finishes it.
 */
package com.tl.siwalu.order.ui

import android.app.Activity
import com.tl.base.BaseDialog

class RefuseDismissListener(private val activity: MonitorOrderDetailActivity) :
    BaseDialog.OnDismissListener {
    override fun onDismiss(dialog: BaseDialog?) {
        activity.setResult(Activity.RESULT_OK)
        activity.finish()
    }
}
