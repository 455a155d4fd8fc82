/*
 * Starts uploading the video the user picked, and reports progress and the result to
 * WuLiVideoUploadListener through the activity's handler.
 */
package com.tl.siwalu.order.ui

import com.tl.siwalu.common_module.utils.File2ServerFactory
import com.tl.siwalu.ui.activity.VideoSelectActivity
import java.io.File

internal class WuLiVideoSelectListener(private val activity: SpecialGoodsOrderConfirmActivity): VideoSelectActivity.OnVideoSelectListener {

    override fun onSelected(data: MutableList<VideoSelectActivity.VideoBean>) {
        // Only the first selection is used, so the list must not be empty.
        val filePath = data[0].videoPath
        if (filePath.isNullOrEmpty()) {
            return
        }
        File2ServerFactory.uploadFile2Server(activity, File(filePath), WuLiVideoUploadListener(activity), activity.getHandler())
    }
}
