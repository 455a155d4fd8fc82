/*
 * Receives the server upload result for one file row. On completion it writes the local path and
 * the network path into the row at the stored position and refreshes only that row; otherwise it
 * shows the error message as a toast.
 */
package com.tl.siwalu.account.ui

import com.tl.siwalu.common_module.utils.IFile2ServerUploadResultListener

/**
 * description: 图片上传回调，上传成功将文件名等信息填充进列表中
 */
internal class ImageUploadResultListener(
    private val activity: CreateCompanyActivity,
    private val position: Int
) : IFile2ServerUploadResultListener {
    override fun uploadResult(
        isComplete: Boolean,
        filePath: String,
        filePathNet: String,
        errMsg: String
    ) {
        // The row update and the toast are posted to the activity rather than run inline in the
        // callback.
        activity.post {
            if (isComplete) {
                //替换认证文件中的数据
                activity.filesAdapter.getItem(position).url = filePath
                activity.filesAdapter.getItem(position).urlNet = filePathNet
                activity.filesAdapter.notifyItemChanged(position)
            } else {
                activity.toast(errMsg)
            }
        }
        // The loading dialog is hidden at once, outside the posted block, for both success and
        // failure.
        activity.hideDialog()
    }
    override fun uploadProgress(currentSize: Long, totalSize: Long) {
        //空实现
    }
}
