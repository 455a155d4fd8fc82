/*
 * Handles the upload of the original, uncompressed image, which is used after compression has
 * failed. The progress dialog is hidden first, whatever the outcome. On success, the local and
 * remote paths are wrapped in an entity and handed to addCheckImg through the activity's post. On
 * failure, the server message is shown as a toast.
 */
package com.tl.siwalu.order.ui

import com.tl.siwalu.common_module.entity.AppPictureItemEntity
import com.tl.siwalu.common_module.utils.IFile2ServerUploadResultListener

internal class ImageUploadErrorListener(
    private val activity: MonitorOrderDetailActivity
) : IFile2ServerUploadResultListener {
    override fun uploadResult(isComplete: Boolean, filePath: String, filePathNet: String, resultMsg: String) {
        activity.hideDialog()
        if (isComplete) {
            activity.post {
                // The upload result may arrive off the main thread, so the call that records the
                // image is queued through post.
                activity.addCheckImg(
                    AppPictureItemEntity("", filePathNet, filePath, true)
                )
            }
        } else {
            activity.toast(resultMsg)
        }
    }

    override fun uploadProgress(currentSize: Long, totalSize: Long) {
    }
}
