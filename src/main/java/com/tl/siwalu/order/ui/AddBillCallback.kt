/*
 * Shows the add-success tips dialog after a successful add request. Dismissing the dialog hands
 * off to AddBillDismissListener, which finishes the activity.
 */
package com.tl.siwalu.order.ui

import com.hjq.http.listener.HttpCallbackProxy
import com.tl.siwalu.R
import com.tl.siwalu.http.model.HttpData
import com.tl.siwalu.ui.dialog.TipsDialog

internal class AddBillCallback(private val activity: ImOrderBillPriceConfirmActivity) : HttpCallbackProxy<HttpData<Any>>(activity){
    /**
     * The response body is ignored, so a null result still produces the success dialog.
     */
    override fun onHttpSuccess(result: HttpData<Any>?) {
        TipsDialog.Builder(activity)
            .setIcon(R.drawable.tips_finish_ic)
            .setMessage(activity.getString(R.string.add_success))
            .addOnDismissListener(AddBillDismissListener(activity))
            .show()
    }
}
