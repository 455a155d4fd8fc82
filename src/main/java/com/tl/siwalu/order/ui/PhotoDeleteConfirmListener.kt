/*
 * After the user confirms, asks the server to remove the photo at the given grid position;
 * PhotoDeleteCallback updates the grid once the server succeeds.
 */
package com.tl.siwalu.order.ui

import com.hjq.http.EasyHttp
import com.tl.base.BaseDialog
import com.tl.siwalu.http.api.sl.SlOrderImgDeleteApi
import com.tl.siwalu.ui.dialog.MessageDialog

internal class PhotoDeleteConfirmListener(private val activity: SpecialGoodsOrderConfirmActivity, private val position: Int): MessageDialog.OnListener {

    override fun onConfirm(dialog: BaseDialog?) {
        EasyHttp.post(activity)
            .api(SlOrderImgDeleteApi().apply {
                this.objectId = activity.serviceData?.sellId
                val entity = activity.wuLiWangPhotoAdapter.getItem(position)
                // expand must hold the photo's server id; a null value throws while the request is
                // built, so nothing is sent.
                this.sourceImagesId = entity.expand ?: throw NullPointerException("null cannot be cast to non-null type kotlin.String")
            })
            .request(
                PhotoDeleteCallback(activity, position)
            )
    }
}
