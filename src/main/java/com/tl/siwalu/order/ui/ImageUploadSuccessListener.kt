package com.tl.siwalu.order.ui

import com.tl.siwalu.common_module.entity.AppPictureItemEntity
import com.tl.siwalu.common_module.utils.IFile2ServerUploadResultListener

/**
 * Handles the upload of a compressed image. On success, it queues addCheckImg with the local and
 * remote paths through the activity's post, so that the record is added on the main thread. On
 * failure, it shows the message and hides the progress dialog that the photo selection opened.
 * Progress reports are ignored.
 */
internal class ImageUploadSuccessListener(
    private val activity: MonitorOrderDetailActivity
) : IFile2ServerUploadResultListener {
    override fun uploadResult(isComplete: Boolean, filePath: String, filePathNet: String, resultMsg: String) {
        if (isComplete) {
            activity.post {
                activity.addCheckImg(
                    AppPictureItemEntity("", filePathNet, filePath, true)
                )
            }
        } else {
            // The toast comes before hideDialog, so the user sees the upload error.
            activity.toast(resultMsg)
            activity.hideDialog()
        }
    }

    override fun uploadProgress(currentSize: Long, totalSize: Long) {
    }
}
