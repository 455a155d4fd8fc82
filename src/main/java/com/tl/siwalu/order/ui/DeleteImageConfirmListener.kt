/*
 * Runs when the user confirms deleting a check image, and sends the delete request for the image
 * at the captured position.
 */
package com.tl.siwalu.order.ui

import com.hjq.http.EasyHttp
import com.tl.base.BaseDialog
import com.tl.siwalu.http.api.ts.TsOrderCheckImgDeleteApi
import com.tl.siwalu.ui.dialog.MessageDialog

internal class DeleteImageConfirmListener(
    private val activity: MonitorOrderDetailActivity,
    private val position: Int
) : MessageDialog.OnListener {
    override fun onConfirm(dialog: BaseDialog?) {
        EasyHttp.post(activity)
            .api(TsOrderCheckImgDeleteApi().apply {
                // The order check id comes from the activity's loaded detail and is null if no
                // detail has loaded.
                orderCheckId = activity.data?.orderCheckId
                // expand holds the server image id set by AddCheckImgCallback, so the delete
                // targets the server record and not the local file.
                sourceImagesId = activity.imagesAdapter.getItem(position).expand as String
            }).request(DeleteImageCallback(activity, position))
    }
}
