/*
 * The first step of adding a check image. It shows the progress dialog and starts Luban
 * compression of the first selected photo, which then chains to upload and to the server record.
 */
package com.tl.siwalu.order.ui

import android.text.TextUtils
import com.tl.siwalu.ui.activity.ImageSelectActivity
import java.util.Locale
import top.zibin.luban.Luban

internal class ImagePhotoSelectListener(
    private val activity: MonitorOrderDetailActivity
) : ImageSelectActivity.OnPhotoSelectListener {
    override fun onSelected(data: MutableList<String>) {
        activity.showDialog()
        Luban.with(activity)
            .load(data[0])
            .ignoreBy(2048)
            .filter { path ->
                !TextUtils.isEmpty(path) &&
                        !path.lowercase(Locale.ROOT)
                            .endsWith(".gif")
            }
            .setCompressListener(ImageCompressListener(activity, data))
            .launch()
    }
}
