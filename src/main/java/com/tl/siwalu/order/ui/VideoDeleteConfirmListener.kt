/*
 * After the user confirms, asks the server to remove the video at the given grid position from the
 * order; VideoDeleteCallback updates the grid when the server succeeds.
 */
package com.tl.siwalu.order.ui

import com.hjq.http.EasyHttp
import com.tl.base.BaseDialog
import com.tl.siwalu.http.api.sl.SlOrderVideoDeleteApi
import com.tl.siwalu.ui.dialog.MessageDialog

internal class VideoDeleteConfirmListener(private val activity: SpecialGoodsOrderConfirmActivity, private val position: Int): MessageDialog.OnListener {

    override fun onConfirm(dialog: BaseDialog?) {
        EasyHttp.post(activity)
            .api(SlOrderVideoDeleteApi().apply {
                this.objectId = activity.serviceData?.sellId
                val entity = activity.wuLiWangVideoAdapter.getItem(position)
                // expand holds the id set by AddWuLiVideoCallback; if it is null, the throw
                // happens while the request is built, so nothing is sent.
                this.sourceVideoId = entity.expand ?: throw NullPointerException("null cannot be cast to non-null type kotlin.String")
            })
            .request(
                VideoDeleteCallback(activity, position)
            )
    }
}
