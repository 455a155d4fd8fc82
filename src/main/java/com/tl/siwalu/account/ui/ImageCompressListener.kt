/*
 * Links Luban image compression to the upload for one file row. A compressed file is passed to
 * File2ServerFactory together with an ImageUploadResultListener bound to the same position, so the
 * uploaded paths land in the right row. A compression error hides the loading dialog and shows a
 * failure toast.
 */
package com.tl.siwalu.account.ui

import com.tl.siwalu.R
import com.tl.siwalu.common_module.utils.File2ServerFactory
import java.io.File
import top.zibin.luban.OnCompressListener

/**
 * description: 图片压缩上传回调，上传成功后将图片名称 url等信息替换到原集合中
 */
internal class ImageCompressListener(
    private val activity: CreateCompanyActivity,
    private val position: Int
) : OnCompressListener {
    override fun onStart() {
        // 压缩开始前调用，可以在方法内启动 loading UI
    }
    /**
     * A null file shows the failure toast and starts no upload.
     */
    override fun onSuccess(file: File?) {
        // 压缩成功后调用，返回压缩后的图片文件
        if (file != null) {
            // 启动上传
            File2ServerFactory.uploadFile2Server(
                activity, File(file.path), ImageUploadResultListener(activity, position),
                activity.handler
            )
        } else {
            activity.toast(activity.getString(R.string.picture_compress_failed))
        }
    }
    override fun onError(e: Throwable) {
        // 当压缩过程出现问题时调用
        activity.hideDialog()
        activity.toast(activity.getString(R.string.picture_compress_failed))
    }
}
