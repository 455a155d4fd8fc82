/*
 * Luban calls this for one selected image after compression. On success it uploads the compressed
 * file with a PictureUploadListener that gets the same activity, model, adapter and position. On
 * failure it closes the dialog, shows a toast and re-checks the submit button.
 */
package com.tl.siwalu.trans_order.ui

import com.tl.siwalu.picture.utils.File2ServerFactory
import com.tl.siwalu.trans_order.adapter.TransOrderDetailImagesAdapter
import java.io.File
import top.zibin.luban.OnCompressListener

/**
 * 图片压缩之后上传文件到服务器
 */
class SelectorImageCompressListener(
    private val activity: TransOrderDetailActivity,
    private val model: TransOrderDetailImagesAdapter.TransOrderDetailModel,
    private val adapter: TransOrderDetailImagesAdapter,
    private val position: Int
) : OnCompressListener {
    override fun onStart() {
    }

    override fun onSuccess(file: File?) {
        // The file is asserted non-null with !!, so a null result throws here rather than going to
        // onError.
        val filePath = file!!.path
        val imageFile = File(filePath)
        File2ServerFactory.uploadFile2Server(
            activity,
            imageFile,
            PictureUploadListener(activity, model, adapter, position)
        )
    }

    override fun onError(e: Throwable) {
        activity.hideDialog()
        activity.toast("图片处理失败！")
        activity.checkSubmitButton()
    }

}
