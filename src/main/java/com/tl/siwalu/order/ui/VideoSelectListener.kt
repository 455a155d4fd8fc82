/*
 * Starts adding a check video. It shows the progress dialog and uploads the first selected video
 * file with no compression, and VideoUploadListener later hides the dialog.
 */
package com.tl.siwalu.order.ui

import com.tl.siwalu.common_module.utils.File2ServerFactory
import com.tl.siwalu.ui.activity.VideoSelectActivity
import java.io.File

internal class VideoSelectListener(
    private val activity: MonitorOrderDetailActivity
) : VideoSelectActivity.OnVideoSelectListener {
    override fun onSelected(data: MutableList<VideoSelectActivity.VideoBean>) {
        activity.showDialog()
        File2ServerFactory.uploadFile2Server(
            activity,
            File(data[0].videoPath),
            VideoUploadListener(activity),
            activity.handler
        )
    }
}
