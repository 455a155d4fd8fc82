/*
 * Receives the payment image upload result: on success, records the server name and path on the
 * order and swaps the confirm view for a preview of the local file; on failure, toasts the error.
 */
package com.tl.siwalu.trans_order.ui

import android.view.View
import com.tl.siwalu.http.glide.GlideApp
import com.tl.siwalu.picture.utils.IFile2ServerUploadResultListener
import java.io.File

class YiDanTransActivityPhotoUploadListener(private val activity: YiDanTransActivity, private val file: File) : IFile2ServerUploadResultListener {
    override fun uploadResult(
        result: Boolean, pictureName: String, picturePath: String, errMsg: String) {
        if (result) {
            activity.post {
                activity.addOrderApi.payImgNet = picturePath
                activity.addOrderApi.payImg = pictureName
                activity.offlineFileConfirmView?.visibility = View.GONE
                activity.offlinePayFileView?.visibility = View.VISIBLE
                GlideApp.with(activity).load(file).into(activity.offlinePayFileImageView!!)
            }
        } else {
            activity.toast(errMsg)
        }
        // Hides the loading dialog on both outcomes, closing the one the photo select listener
        // opened.
        activity.hideDialog()
    }

    override fun uploadProgress(currentSize: Long, totalSize: Long) {
    }


}
