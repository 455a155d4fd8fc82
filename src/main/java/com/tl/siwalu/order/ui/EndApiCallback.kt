/*
 * Handles a successful request by showing a tips dialog with the finish icon and the
 * changed-success message. Dismissing that dialog passes control to EndApiDismissListener, which
 * closes the activity.
 */
package com.tl.siwalu.order.ui

import com.hjq.http.listener.HttpCallbackProxy
import com.tl.siwalu.R
import com.tl.siwalu.http.model.HttpData
import com.tl.siwalu.ui.dialog.TipsDialog

internal class EndApiCallback(private val activity: ImOrderBillPriceConfirmActivity) : HttpCallbackProxy<HttpData<Any>>(activity){
    /**
     * The response body is never read, so the same dialog appears even when the result is null.
     */
    override fun onHttpSuccess(result: HttpData<Any>?) {
        TipsDialog.Builder(activity)
            .setIcon(R.drawable.tips_finish_ic)
            .setMessage(activity.getString(R.string.changed_success))
            .addOnDismissListener(EndApiDismissListener(activity))
            .show()
    }
}
