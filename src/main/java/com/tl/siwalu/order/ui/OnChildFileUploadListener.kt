/*
 * Receives the outcome of one child file upload and writes it into the file-list entry at the
 * given adapter position. On success, that entry gets the local path, server path, file name and a
 * timestamp, and its row is redrawn. On failure, the error message is toasted.
 */
package com.tl.siwalu.order.ui

import com.tl.siwalu.common_module.utils.IFile2ServerUploadResultListener
import com.tl.siwalu.utils.DateUtils
import java.io.File
import java.util.Date

class OnChildFileUploadListener(
    private val activity: SpecialGoodsOrderConfirmActivity,
    private val position: Int,
    private val file: File,
) : IFile2ServerUploadResultListener {

    override fun uploadResult(isComplete: Boolean, filePath: String, fileNetPath: String, errMsg: String) {
        if (isComplete) {
            // The model update and row refresh are posted to the activity. hideDialog below runs
            // at once for both outcomes, so the progress dialog closes whether or not the upload
            // succeeded.
            activity.post {
                val model = activity.fileAdapter.getItem(position)
                model.url = filePath
                model.urlNet = fileNetPath
                model.fileName = file.name
                model.uploadDate = DateUtils.YMDHMS.format(Date())
                activity.fileAdapter.notifyItemChanged(position)
            }
        } else {
            activity.toast(errMsg)
        }
        activity.hideDialog()
    }

    override fun uploadProgress(currentSize: Long, totalSize: Long) {

    }
}
