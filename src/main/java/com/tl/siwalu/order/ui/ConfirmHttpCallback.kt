/*
 * This is the last step of the revoke flow: once the request succeeds, it shows a tips dialog with
 * a finish icon and the revocation-success message.
 */
package com.tl.siwalu.order.ui

import com.hjq.http.listener.HttpCallbackProxy
import com.tl.siwalu.R
import com.tl.siwalu.http.model.HttpData
import com.tl.siwalu.ui.dialog.TipsDialog

class ConfirmHttpCallback(private val activity: MonitorDetailActivity) :
    HttpCallbackProxy<HttpData<Any>>(activity) {

    /**
     * The response body is not read; closing the dialog passes control to ConfirmDismissListener.
     */
    override fun onHttpSuccess(result: HttpData<Any>?) {
        TipsDialog.Builder(activity)
            .setIcon(R.drawable.tips_finish_ic)
            .setMessage(activity.getString(R.string.revocation_success))
            .addOnDismissListener(ConfirmDismissListener(activity))
            .show()
    }
}
