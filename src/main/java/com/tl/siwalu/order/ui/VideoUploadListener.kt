/*
 * Handles the upload of a selected video. The progress dialog is hidden first. On success,
 * addCheckVideo is queued through post with the local and remote paths. On failure, the server
 * message is shown as a toast. Progress reports are ignored.
 */
package com.tl.siwalu.order.ui

import com.tl.siwalu.common_module.entity.AppPictureItemEntity
import com.tl.siwalu.common_module.utils.IFile2ServerUploadResultListener

internal class VideoUploadListener(
    private val activity: MonitorOrderDetailActivity
) : IFile2ServerUploadResultListener {
    override fun uploadResult(isComplete: Boolean, filePath: String, filePathNet: String, resultMsg: String) {
        activity.hideDialog()
        if (isComplete) {
            activity.post {
                // The entity's id field starts empty and is filled with the server video id by
                // AddCheckVideoCallback.
                activity.addCheckVideo(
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
