/*
 * Finishes a bill file upload started by BillFileResultCallback. On success, it swaps the
 * empty-bill tip for the file row and fills in the returned local path and the current time; on
 * failure, it toasts the error.
 */
package com.tl.siwalu.order.ui

import androidx.core.view.isVisible
import com.tl.siwalu.common_module.utils.IFile2ServerUploadResultListener
import com.tl.siwalu.utils.DateUtils
import java.util.Date

class BillFileUploadListener(
    private val activity: SpecialGoodsOrderConfirmActivity,
) : IFile2ServerUploadResultListener {

    override fun uploadResult(isComplete: Boolean, filePath: String, fileNetPath: String, errMsg: String) {
        if (isComplete) {
            activity.post {
                activity.s_billFileTipView?.isVisible = false
                activity.s_billFilePreviewTipView?.isVisible = true
                activity.s_billFileView?.isVisible = true
                activity.s_billFileNameTv?.text = filePath
                activity.s_billFileDateTv?.text = DateUtils.YMDHMS.format(Date())
            }
        } else {
            activity.toast(errMsg)
        }
        // Runs for both outcomes, closing the dialog that BillFileResultCallback showed before
        // starting the upload.
        activity.hideDialog()
    }

    override fun uploadProgress(currentSize: Long, totalSize: Long) {

    }
}
