/*
 * Completes an image deletion once the server accepts it, with a success tip.
 */
package com.tl.siwalu.order.ui

import com.hjq.http.listener.HttpCallbackProxy
import com.tl.siwalu.R
import com.tl.siwalu.http.model.HttpData
import com.tl.siwalu.ui.dialog.TipsDialog

internal class DeleteImageCallback(
    private val activity: MonitorOrderDetailActivity,
    private val position: Int
) : HttpCallbackProxy<HttpData<Any>>(activity) {
    override fun onHttpSuccess(result: HttpData<Any>?) {
        TipsDialog.Builder(activity)
            .setMessage(activity.getString(R.string.delete_success))
            .setIcon(R.drawable.tips_finish_ic)
            .show()
        // The list item is removed only after the server confirms, using the position captured
        // when the delete dialog opened.
        activity.imagesAdapter.removeItem(position)
    }
}
