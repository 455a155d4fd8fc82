/*
 * Reacts to a video upload started by WuLiVideoSelectListener. It shows the activity's dialog
 * while uploading and hides it at the end. On success it turns the local and remote paths into an
 * entity passed to addWuLiVideo; on failure it toasts the error message.
 */
package com.tl.siwalu.order.ui

import com.tl.siwalu.common_module.entity.AppPictureItemEntity
import com.tl.siwalu.common_module.utils.IFile2ServerUploadResultListener

internal class WuLiVideoUploadListener(private val activity: SpecialGoodsOrderConfirmActivity): IFile2ServerUploadResultListener {
    override fun uploadProgress(currentSize: Long, totalSize: Long) {

    }

    override fun startUpload() {
        activity.showDialog()
    }

    override fun uploadResult(
        isComplete: Boolean,
        filePath: String,
        filePathNet: String,
        errMsg: String
    ) {
        activity.post {
            if (isComplete) {
                val entity = AppPictureItemEntity()
                entity.filePath = filePath
                entity.filePathNet = filePathNet
                // The file name is the last path segment, so "/sdcard/DCIM/a.mp4" gives "a.mp4".
                val split = filePath.split("/")
                entity.fileName = if (split.isNotEmpty()) {
                    split[split.size - 1]
                } else {
                    System.currentTimeMillis().toString() + ".mp4"
                }
                activity.addWuLiVideo(entity)
            } else {
                activity.toast(errMsg)
            }
        }
    }

    override fun endUpload() {
        activity.hideDialog()
    }
}
