/*
 * Handles the result of Luban image compression for the business licence picture in
 * CreateCompanyActivity. A compressed file is uploaded through File2ServerFactory, with callbacks
 * delivered via activity.handler. On a completed upload the activity's yyzz model gets the local
 * and server paths, the image is shown, and an OCR request is sent whose reply goes to
 * UploadResultHttpListener. A failed compression or upload ends in a toast and a hidden dialog.
 */
package com.tl.siwalu.account.ui

import com.hjq.http.EasyHttp
import com.tl.siwalu.R
import com.tl.siwalu.common_module.utils.File2ServerFactory
import com.tl.siwalu.common_module.utils.IFile2ServerUploadResultListener
import com.tl.siwalu.http.api.orc.OrcBusinessLicenseNewApi
import com.tl.siwalu.http.glide.GlideApp
import java.io.File
import top.zibin.luban.OnCompressListener

internal class SelectorLIImageCompressListener(private val activity: CreateCompanyActivity) :
    OnCompressListener {
    override fun onStart() {

    }

    override fun onSuccess(file: File?) {
        // A null file counts as a compression failure and returns before any upload starts.
        if (file == null) {
            activity.toast(activity.getString(R.string.picture_compress_failed))
            return
        }
        //上传到服务器
        File2ServerFactory.uploadFile2Server(
            activity, File(file.path), object : IFile2ServerUploadResultListener {
                override fun uploadResult(
                    isComplete: Boolean,
                    filePath: String,
                    filePathNet: String,
                    errMsg: String
                ) {
                    // Model updates, image loading and the OCR request run inside activity.post.
                    activity.post {
                        if (isComplete) {
                            val data = activity.yyzzData
                            data.url = filePath
                            data.urlNet = filePathNet
                            data.type
                            // Loads the compressed local file rather than the uploaded copy, and
                            // the !! throws if the activity returns no image view.
                            GlideApp.with(activity)
                                .load(file)
                                .into(activity.yyzzImageView!!)
                            //ocr营业执照
                            EasyHttp.post(activity)
                                .api(OrcBusinessLicenseNewApi().apply {
                                    //filePath是文件本地路径
                                    url = filePath
                                })
                                .request(LicenseOcrHttpCallback(activity))
                        } else {
                            activity.toast(errMsg)
                        }
                    }
                    // This runs outside the posted block, so the dialog is hidden whether the
                    // upload succeeded or failed.
                    activity.hideDialog()
                }

                override fun uploadProgress(currentSize: Long, totalSize: Long) {

                }
            }, activity.handler
        )
    }

    /**
     * Hides the dialog and shows the same message as the null-file case.
     */
    override fun onError(e: Throwable) {
        activity.hideDialog()
        activity.toast(activity.getString(R.string.picture_compress_failed))
    }
}
