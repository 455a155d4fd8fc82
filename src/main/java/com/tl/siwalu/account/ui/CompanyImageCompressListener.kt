/*
 * Handles Luban compression results for CreateCompanyActivity: a compressed file is uploaded with
 * a LicenseUploadCallback, while a null file or a compression error shows a failure toast.
 */
package com.tl.siwalu.account.ui

import com.tl.siwalu.picture.utils.File2ServerFactory
import java.io.File
import top.zibin.luban.OnCompressListener

class CompanyImageCompressListener(private val activity: CreateCompanyActivity) :
    OnCompressListener {

    override fun onStart() {
    }

    override fun onSuccess(file: File?) {
        file?.let {
            File2ServerFactory.uploadFile2Server(
                activity,
                File(it.path),
                LicenseUploadCallback(activity, file = it)
            )
            // Unit makes the let block non-null, so the elvis branch runs only for a null file.
            Unit
        } ?: kotlin.run {
            activity.toast("图片处理失败")
        }
    }

    override fun onError(e: Throwable) {
        activity.hideDialog()
        activity.toast("图片处理失败！")
    }
}
