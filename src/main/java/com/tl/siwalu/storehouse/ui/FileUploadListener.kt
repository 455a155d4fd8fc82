/*
 * Receives the result of uploading one file and writes it into the file-list row at the given
 * position. On success, that row's FileViewModel gets the local path, the network path, the file
 * name and a timestamp, and only that row is redrawn. On failure, the error message is toasted.
 * The loading dialog is hidden in both cases.
 */
package com.tl.siwalu.storehouse.ui

import com.tl.siwalu.common_module.utils.IFile2ServerUploadResultListener
import com.tl.siwalu.entity.FileViewModel
import com.tl.siwalu.utils.DateUtils
import java.io.File
import java.util.Date

internal class FileUploadListener(private val activity: StoreHouseApplyInActivity,
                                  private val position: Int,
                                  private val file: File) : IFile2ServerUploadResultListener {

    override fun uploadResult(isComplete: Boolean, filePath: String, filePathNet: String, errMsg: String) {
        if (isComplete) {
            // The row update is posted to the activity, but the toast and hideDialog below run
            // directly in this callback.
            activity.post {
                val model = activity.fileAdapter.getItem(position)
                model.url = filePath
                model.urlNet = filePathNet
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
