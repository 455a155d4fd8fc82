/*
 * Shows a tips dialog with the finish icon and the changed-success message after a successful
 * request. Dismissing the dialog hands over to TempApiDismissListener, which closes the activity
 * with an OK result.
 */
package com.tl.siwalu.order.ui

import com.hjq.http.listener.HttpCallbackProxy
import com.tl.siwalu.R
import com.tl.siwalu.http.model.HttpData
import com.tl.siwalu.ui.dialog.TipsDialog

internal class TempApiCallback(private val activity: ImOrderBillPriceConfirmActivity) : HttpCallbackProxy<HttpData<Any>>(activity){
    /**
     * The result is ignored, so a null result still leads to the same dialog.
     */
    override fun onHttpSuccess(result: HttpData<Any>?) {
        TipsDialog.Builder(activity)
            .setIcon(R.drawable.tips_finish_ic)
            .setMessage(activity.getString(R.string.changed_success))
            .addOnDismissListener(TempApiDismissListener(activity))
            .show()
    }
}
