/*
 * Handles the upload of the business-license photo. On success, it records the returned name and
 * path on the license slot and shows the local file in the license image view. It then posts a
 * parse request whose reply LicenseOcrCallback writes into the company form.
 */
package com.tl.siwalu.account.ui

import com.hjq.http.EasyHttp
import com.tl.siwalu.http.api.OrcLicenseNewApi
import com.tl.siwalu.http.glide.GlideApp
import com.tl.siwalu.picture.utils.IFile2ServerUploadResultListener
import java.io.File

/**
 * desc   : 营业执照上传回调
 */
class LicenseUploadCallback(private val activity: CreateCompanyActivity, private val file: File) : IFile2ServerUploadResultListener {

    override fun uploadProgress(currentSize: Long, totalSize: Long) {
    }

    override fun uploadResult(result: Boolean, pictureName: String, picturePath: String, errMsg: String) {
        activity.post {
            if (result) {
                activity.yyzzData?.url = pictureName
                activity.yyzzData?.urlNet = picturePath
                GlideApp.with(activity).load(file).into(activity.yyzzImageView!!)

                // 获取营业执照解析内容
                EasyHttp.post(activity).api(OrcLicenseNewApi().apply { url = pictureName }).request(LicenseOcrCallback(activity))
            } else {
                activity.toast(errMsg)
            }
        }
        activity.hideDialog()
    }
}
