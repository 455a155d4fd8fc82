/*
 * Handles the upload result for one required-file row. On success it merges the uploaded file into
 * the order's fileList by file type, updating matching entries or appending a new one, and tags
 * the resulting bean with the local file name. Editable orders only refresh the row; otherwise the
 * bean and position go to the activity's changeOrderFile. Errors are toasted, and the loading
 * dialog is hidden either way.
 */
package com.tl.siwalu.trans_order.ui

import com.tl.siwalu.http.api.QueryOrderAmountStrategyApi
import com.tl.siwalu.picture.utils.IFile2ServerUploadResultListener
import java.io.File

class YiDanTransActivityUploadResultListener(private val activity: YiDanTransActivity,
                                             private val file: File,
                                             private val position :Int) : IFile2ServerUploadResultListener {
    override fun uploadResult(result: Boolean, pictureName: String, picturePath: String, errMsg: String) {
        if (result) {
            activity.post {
                var bean :QueryOrderAmountStrategyApi.FileBean? = null
                var isHaveFile = false
                // A null fileList skips matching and the append below, leaving bean as a new
                // FileBean outside the order.
                activity.addOrderApi.fileList?.let { list ->
                    list.forEach {
                        // Every entry with the row's file type is overwritten; bean ends as the
                        // last match.
                        if (it.filetype == activity.needUploadFileAdapter.getItem(position).filetype) {
                            isHaveFile = true
                            // Keeps only the text after the last slash, e.g. a/b/c.jpg gives
                            // c.jpg.
                            it.filename = pictureName.split("/").last()
                            it.previewUrl = picturePath
                            it.urlNet = picturePath
                            it.url = pictureName
                            bean = it
                        }
                    }
                }
                if(!isHaveFile) {
                    val temFile = QueryOrderAmountStrategyApi.FileBean()
                    temFile.filename = pictureName.split("/").last()
                    temFile.previewUrl = picturePath
                    temFile.urlNet = picturePath
                    temFile.url = pictureName
                    temFile.filetype = activity.needUploadFileAdapter.getItem(position).filetype
                    activity.addOrderApi.fileList?.add(temFile)
                    bean = temFile
                }
                bean?._appLocalFilename = file.name
                if (activity.isCanEditStatus) {
                    val item = activity.needUploadFileAdapter.getItem(position)
                    item._appUploadImageName = file.name
                    activity.needUploadFileAdapter.notifyItemChanged(position)
                }else{
                    activity.changeOrderFile(bean,position)
                }
            }
        } else {
            activity.toast(errMsg)
        }
        activity.hideDialog()
    }

    override fun uploadProgress(currentSize: Long, totalSize: Long) {
    }
}
