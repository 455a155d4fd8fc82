/*
 * Takes the outcome of uploading the store icon and handles it inside activity.post: success
 * stores the local path as fileName and the server path as filePath in shIconEntity and shows the
 * uploaded image, failure shows the error as a toast, and the loading dialog closes either way.
 * Progress callbacks do nothing.
 */
package com.tl.siwalu.storehouse.ui

import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.tl.siwalu.common_module.utils.IFile2ServerUploadResultListener
import com.tl.siwalu.http.glide.GlideApp

class OnClickUploadResultListener(private val activity: AddStoreHouseActivity) : IFile2ServerUploadResultListener{
    override fun uploadResult(
        isComplete: Boolean,
        filePath: String,
        filePathNet: String,
        errMsg: String
    ) {
        activity.post {
            if (isComplete) {
                activity.shIconEntity.apply {
                    fileName = filePath
                    this.filePath = filePathNet
                }

                // Loads from the server path, centre-cropped first and then rounded with a 5-pixel
                // corner radius; shIconIv must already be set at this point.
                GlideApp.with(activity)
                    .load(activity.shIconEntity.filePath)
                    .transform(MultiTransformation(CenterCrop(), RoundedCorners(5)))
                    .into(activity.shIconIv!!)
            } else {
                activity.toast(errMsg)
            }
            activity.hideDialog()
        }
    }

    override fun uploadProgress(currentSize: Long, totalSize: Long) {
    }

}
