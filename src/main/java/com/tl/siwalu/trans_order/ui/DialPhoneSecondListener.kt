/*
 * On confirm, opens the dialer prefilled with the stored number through ACTION_DIAL; the user
 * still has to place the call.
 */
package com.tl.siwalu.trans_order.ui

import android.content.Intent
import android.net.Uri
import com.tl.base.BaseDialog
import com.tl.siwalu.ui.dialog.MessageDialog

class DialPhoneSecondListener(private val phone: String, private val activity: TransOrderDetailActivity): MessageDialog.OnListener {
    override fun onConfirm(dialog: BaseDialog?) {
        val intent = Intent(Intent.ACTION_DIAL)
        // Same URI building as the first dial listener: "tel:" plus the raw phone string.
        intent.data = Uri.parse("tel:" + phone)
        activity.startActivity(intent)
    }
}
