/*
 * After a successful change request, shows a changed-success tip with ChangedDismissListener
 * attached. The activity returns RESULT_OK and finishes only after the user dismisses the tip.
 */
package com.tl.siwalu.order.ui

import com.hjq.http.listener.HttpCallbackProxy
import com.tl.siwalu.R
import com.tl.siwalu.http.model.HttpData
import com.tl.siwalu.ui.dialog.TipsDialog

class ChangedCallback(private val activity: MonitorOrderDetailActivity) :
    HttpCallbackProxy<HttpData<Any>>(activity) {
    override fun onHttpSuccess(result: HttpData<Any>) {
        TipsDialog.Builder(activity)
            .setIcon(R.drawable.tips_finish_ic)
            .setMessage(activity.getString(R.string.changed_success))
            .addOnDismissListener(ChangedDismissListener(activity))
            .show()
    }
}
