/*
 * Closes the activity when the failure tip is dismissed, ending the screen.
 */
package com.tl.siwalu.trans_order.ui

import com.tl.siwalu.ui.dialog.TipsDialog

class YiDanTransActivityNeedUploadFileFailListener(private val activity: YiDanTransActivity) : TipsDialog.OnListener {
    override fun onDismiss() {
        activity.finish()
    }
}
