/*
 * The second step of adding a check image, after Luban compression. If compression succeeds, the
 * compressed file is uploaded with the success listener. If compression fails, the first selected
 * original file is uploaded with the error listener instead. Both uploads post their results
 * through the activity's handler.
 */
package com.tl.siwalu.order.ui

import com.tl.siwalu.common_module.utils.File2ServerFactory
import java.io.File
import top.zibin.luban.OnCompressListener

internal class ImageCompressListener(
    private val activity: MonitorOrderDetailActivity,
    private val data: MutableList<String>
) : OnCompressListener {
    override fun onStart() {

    }

    override fun onSuccess(file: File?) {
        File2ServerFactory.uploadFile2Server(
            activity,
            file!!,
            ImageUploadSuccessListener(activity),
            activity.handler
        )
    }

    /**
     * Falls back to uploading the original file at data[0], so one failed compression does not
     * block the upload.
     */
    override fun onError(e: Throwable) {
        File2ServerFactory.uploadFile2Server(
            activity,
            File(data[0]),
            ImageUploadErrorListener(activity),
            activity.handler
        )
    }
}
