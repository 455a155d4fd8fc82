/*
 * Turns confirmation of the delete dialog into a POST of TsOrderCheckVideoDeleteApi for one list
 * position. The response goes to DeleteVideoCallback, which gets that same position.
 */
package com.tl.siwalu.order.ui

import com.hjq.http.EasyHttp
import com.tl.base.BaseDialog
import com.tl.siwalu.common_module.entity.AppPictureItemEntity
import com.tl.siwalu.http.api.ts.TsOrderCheckVideoDeleteApi
import com.tl.siwalu.ui.dialog.MessageDialog

class DeleteVideoConfirmListener(
    private val activity: MonitorOrderDetailActivity,
    private val position: Int
) : MessageDialog.OnListener {

    override fun onCancel(dialog: BaseDialog?) {
        super.onCancel(dialog)
    }

    override fun onConfirm(dialog: BaseDialog?) {
        EasyHttp.post(activity)
            .api(TsOrderCheckVideoDeleteApi().apply {
                orderCheckId = activity.data?.orderCheckId
                // The item at position is read from imagesAdapter. It must have a
                // non-null expand, or the !! throws before any request is sent.
                sourceVideoId = activity.videoAdapter.getItem(position).expand!!
            })
            .request(DeleteVideoCallback(activity, position))
    }
}
