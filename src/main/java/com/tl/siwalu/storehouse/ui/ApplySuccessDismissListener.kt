/*
 * Sets RESULT_OK and closes the apply-in screen when the success dialog is dismissed.
 */
package com.tl.siwalu.storehouse.ui

import android.app.Activity
import com.tl.base.BaseDialog

internal class ApplySuccessDismissListener(private val activity: StoreHouseApplyInActivity): BaseDialog.OnDismissListener {

    override fun onDismiss(dialog: BaseDialog?) {
        activity.setResult(Activity.RESULT_OK)
        activity.finish()
    }
}
