/*
 * On confirming the message dialog, restores the bill section to its empty state by showing the
 * upload tip and hiding the preview tip and file row, the reverse of what BillFileUploadListener
 * does on success.
 */
package com.tl.siwalu.order.ui

import androidx.core.view.isVisible
import com.tl.base.BaseDialog
import com.tl.siwalu.ui.dialog.MessageDialog

class BillFileTipListener(
    private val activity: SpecialGoodsOrderConfirmActivity,
) : MessageDialog.OnListener {
    override fun onConfirm(dialog: BaseDialog?) {
        activity.s_billFileTipView?.isVisible = true
        activity.s_billFilePreviewTipView?.isVisible = false
        activity.s_billFileView?.isVisible = false
    }
}
