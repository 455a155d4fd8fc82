/*
 * Handles the result of a picture upload. It switches to the activity's thread, saves the server
 * paths into the model and redraws that row, or shows the error. In both cases it re-checks the
 * submit button and closes the loading dialog.
 */
package com.tl.siwalu.trans_order.ui

import com.tl.siwalu.picture.utils.IFile2ServerUploadResultListener
import com.tl.siwalu.trans_order.adapter.TransOrderDetailImagesAdapter

/**
 * 图片上传服务器回调
 */
internal class PictureUploadListener(private val activity: TransOrderDetailActivity, private val model: TransOrderDetailImagesAdapter.TransOrderDetailModel, private val adapter: TransOrderDetailImagesAdapter, private val position: Int):
        IFile2ServerUploadResultListener {
    override fun uploadResult(
        result: Boolean,
        pictureName: String,
        picturePath: String,
        errMsg: String
    ) {
        // The result may arrive off the UI thread. Posting keeps the model changes and view
        // updates on the activity's thread.
        activity.post {
            if (result) {
                model.serverFolderPath = pictureName
                // The file name is the last "/" segment: "a/b/c.jpg" gives "c.jpg", and a name
                // without "/" is kept whole.
                pictureName.split("/").apply {
                    model.fileName = this[this.size - 1]
                }
                model.serverPath = picturePath
                adapter.notifyItemChanged(position)
            } else {
                activity.toast(errMsg)
            }
            // This runs after both success and failure, so the button state and the dialog never
            // stay stale.
            activity.checkSubmitButton()
            activity.hideDialog()
        }
    }

    override fun uploadProgress(currentSize: Long, totalSize: Long) {

    }
}
