/*
 * Takes the first picked image path, shows the loading dialog and uploads the file;
 * YiDanTransActivityPhotoUploadListener later hides the dialog.
 */
package com.tl.siwalu.trans_order.ui

import com.tl.siwalu.picture.utils.File2ServerFactory
import com.tl.siwalu.ui.activity.ImageSelectActivity
import java.io.File

class YiDanTransActivityPhotoSelectListener(private val activity: YiDanTransActivity) : ImageSelectActivity.OnPhotoSelectListener {
    override fun onSelected(data: MutableList<String>) {
        activity.showDialog()
        // An empty selection throws here.
        val s = data[0]
        val file = File(s)
        File2ServerFactory.uploadFile2Server(activity, file,
            YiDanTransActivityPhotoUploadListener(activity, file))
    }

}
