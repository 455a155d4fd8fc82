/*
 * Shows the confirm-complete tips dialog after the bill-confirm request succeeds. When the user
 * dismisses it, ConfirmBillDismissListener closes the activity.
 */
package com.tl.siwalu.order.ui

import com.hjq.http.listener.HttpCallbackProxy
import com.tl.siwalu.R
import com.tl.siwalu.http.model.HttpData
import com.tl.siwalu.ui.dialog.TipsDialog

internal class ConfirmBillCallback(private val activity: ImOrderBillPriceConfirmActivity) : HttpCallbackProxy<HttpData<Any>>(activity){
    /**
     * The returned data is not examined; success alone is enough to trigger the dialog.
     */
    override fun onHttpSuccess(result: HttpData<Any>?) {
        TipsDialog.Builder(activity)
            .setIcon(R.drawable.tips_finish_ic)
            .setMessage(activity.getString(R.string.confirm_complete))
            .addOnDismissListener(ConfirmBillDismissListener(activity))
            .show()
    }
}
