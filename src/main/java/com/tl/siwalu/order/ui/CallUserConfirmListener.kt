/*
 * Dials the number shown in the activity's phoneTv once the call dialog is confirmed, using the
 * intent built by IntentUtils.callTel.
 */
package com.tl.siwalu.order.ui

import com.tl.base.BaseDialog
import com.tl.siwalu.ui.dialog.MessageDialog
import com.tl.siwalu.utils.IntentUtils

class CallUserConfirmListener(private val activity: MonitorOrderDetailActivity) :
    MessageDialog.OnListener {

    override fun onCancel(dialog: BaseDialog?) {
        super.onCancel(dialog)
    }

    override fun onConfirm(dialog: BaseDialog?) {
        try {
            val intent = IntentUtils.callTel(activity.phoneTv?.text.toString())
            // Any failure while building or starting the intent is swallowed silently.
            activity.startActivity(intent)
        } catch (e: Exception) {
        }
    }
}
