/*
 * Applies the upload result of one attachment image to the adapter row at the captured position.
 * It stores the returned name and network path, then redraws just that row. On failure, it shows
 * the error message.
 */
package com.tl.siwalu.account.ui

import com.tl.siwalu.picture.utils.IFile2ServerUploadResultListener

class ImageUploadCallback(private val activity: CreateCompanyActivity, private val position: Int) : IFile2ServerUploadResultListener {

    override fun uploadProgress(currentSize: Long, totalSize: Long) {
    }

    override fun uploadResult(result: Boolean, pictureName: String, picturePath: String, errMsg: String) {
        // Row updates and toasts go through post, but hideDialog below is called without it.
        activity.post {
            if (result) {
                activity.filesAdapter.getItem(position).url = pictureName
                activity.filesAdapter.getItem(position).urlNet = picturePath
                activity.filesAdapter.notifyItemChanged(position)
            } else {
                activity.toast(errMsg)
            }
        }
        activity.hideDialog()
    }
}
