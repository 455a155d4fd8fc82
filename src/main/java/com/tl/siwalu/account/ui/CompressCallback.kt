/*
 * Receives the Luban compression result for one attachment slot. On success, it passes the
 * compressed file to the uploader with an ImageUploadCallback bound to the same adapter position.
 * On error, it hides the dialog and shows a toast.
 */
package com.tl.siwalu.account.ui

import com.tl.siwalu.picture.utils.File2ServerFactory
import java.io.File
import top.zibin.luban.OnCompressListener

class CompressCallback(private val activity: CreateCompanyActivity, private val position: Int) : OnCompressListener {

    override fun onStart() {
    }

    override fun onSuccess(file: File?) {
        if (file == null) {
            activity.toast("图片处理失败")
            return
        }
        File2ServerFactory.uploadFile2Server(activity, File(file.path), ImageUploadCallback(activity, position))
    }

    override fun onError(e: Throwable) {
        activity.hideDialog()
        activity.toast("图片处理失败！")
    }
}
