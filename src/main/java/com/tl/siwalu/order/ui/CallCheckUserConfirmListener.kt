/*
 * Works like CallUserConfirmListener but dials the text of checkUserPhoneTv after confirmation.
 */
package com.tl.siwalu.order.ui

import com.tl.base.BaseDialog
import com.tl.siwalu.ui.dialog.MessageDialog
import com.tl.siwalu.utils.IntentUtils

class CallCheckUserConfirmListener(private val activity: MonitorOrderDetailActivity) :
    MessageDialog.OnListener {

    override fun onCancel(dialog: BaseDialog?) {
        super.onCancel(dialog)
    }

    override fun onConfirm(dialog: BaseDialog?) {
        try {
            // A null checkUserPhoneTv makes the dialed text the string null, and any exception
            // from dialing is silently dropped.
            val intent = IntentUtils.callTel(activity.checkUserPhoneTv?.text.toString())
            activity.startActivity(intent)
        } catch (e: Exception) {
        }
    }
}
