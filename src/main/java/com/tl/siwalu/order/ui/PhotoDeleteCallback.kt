/*
 * On a successful delete, shows a success tip and removes the photo from the photo grid at the
 * position captured by PhotoDeleteConfirmListener.
 */
package com.tl.siwalu.order.ui

import com.hjq.http.listener.HttpCallbackProxy
import com.tl.siwalu.R
import com.tl.siwalu.http.model.HttpData
import com.tl.siwalu.ui.dialog.TipsDialog

internal class PhotoDeleteCallback(private val activity: SpecialGoodsOrderConfirmActivity, private val position: Int): HttpCallbackProxy<HttpData<Any>>(activity) {

    override fun onHttpSuccess(result: HttpData<Any>?) {
        TipsDialog.Builder(activity)
            .setMessage(activity.getString(R.string.delete_success))
            .setIcon(R.drawable.tips_finish_ic)
            .show()
        activity.wuLiWangPhotoAdapter.removeItem(position)
    }
}
