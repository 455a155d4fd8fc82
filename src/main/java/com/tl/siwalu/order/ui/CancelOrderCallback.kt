/*
 * Shows a tips dialog with a finish icon when the order-cancel request succeeds. Dismissing the
 * dialog closes the activity through CancelOrderDismissListener.
 */
package com.tl.siwalu.order.ui

import com.hjq.http.listener.HttpCallback
import com.tl.siwalu.R
import com.tl.siwalu.http.model.HttpData
import com.tl.siwalu.ui.dialog.TipsDialog

class CancelOrderCallback(private val activity: CreateIMOrderActivity):
    HttpCallback<HttpData<Any>>(activity){
    /**
     * The response body is never read, so any successful response leads to the same dialog.
     */
    override fun onSucceed(result: HttpData<Any>) {
        TipsDialog.Builder(activity)
            .setIcon(R.drawable.tips_finish_ic)
            .setMessage("订单已取消")
            .addOnDismissListener(CancelOrderDismissListener(activity))
            .show()
    }
}
