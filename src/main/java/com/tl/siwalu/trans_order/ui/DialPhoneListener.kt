/*
 * Dialog listener that, on confirm, opens the phone dialer with the stored number filled in;
 * ACTION_DIAL does not place the call itself.
 */
package com.tl.siwalu.trans_order.ui

import android.content.Intent
import android.net.Uri
import com.tl.base.BaseDialog
import com.tl.siwalu.ui.dialog.MessageDialog

class DialPhoneListener(private val phone: String, private val activity: TransOrderDetailActivity): MessageDialog.OnListener {
    override fun onConfirm(dialog: BaseDialog?) {
        val intent = Intent(Intent.ACTION_DIAL)
        // "tel:" is joined to the number unchanged, so any spaces or symbols in it reach the
        // dialer as they are.
        intent.data = Uri.parse("tel:" + phone)
        activity.startActivity(intent)
    }
}
