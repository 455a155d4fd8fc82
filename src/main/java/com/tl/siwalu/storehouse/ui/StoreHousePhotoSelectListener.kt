/*
 * Compresses the first selected photo and uploads the compressed file, driving the activity's
 * progress dialog throughout. onSelected builds a Luban compression request. Its listener shows
 * the dialog when compression starts. On success it passes the compressed file to
 * File2ServerFactory with an UploadResultListener. On error it hides the dialog and shows an error
 * tip.
 */
package com.tl.siwalu.storehouse.ui

import android.text.TextUtils
import com.tl.siwalu.common_module.utils.File2ServerFactory
import com.tl.siwalu.R
import com.tl.siwalu.ui.activity.ImageSelectActivity
import com.tl.siwalu.ui.dialog.TipsDialog
import java.io.File
import java.util.Locale
import top.zibin.luban.Luban
import top.zibin.luban.OnCompressListener

class StoreHousePhotoSelectListener(private val activity: AddStoreHouseActivity) :
    ImageSelectActivity.OnPhotoSelectListener {
    override fun onSelected(data: MutableList<String>) {
        // Only data[0] is read, so the selection must hold at least one path; any further paths
        // are ignored.
        Luban.with(activity)
            .load(File(data[0]))
            .ignoreBy(500)
            .filter { path: String? ->
                !(TextUtils.isEmpty(
                    path
                ) || path!!.lowercase(Locale.ROOT).endsWith(".gif"))
            }
            .setCompressListener(object : OnCompressListener {
                override fun onStart() {
                    activity.showDialog()
                }

                // The dialog shown in onStart is still up here. The upload receives the activity's
                // handler along with the result listener.
                override fun onSuccess(file: File?) {
                    File2ServerFactory.uploadFile2Server(
                        activity,
                        File(file!!.path),
                        OnClickUploadResultListener(activity),
                        activity.handler
                    )
                }

                override fun onError(e: Throwable) {
                    activity.hideDialog()
                    TipsDialog.Builder(activity)
                        .setIcon(R.drawable.tips_error_ic)
                        .setMessage(activity.getString(R.string.picture_compress_failed))
                        .show()
                }
            })
            .launch()
    }
}
