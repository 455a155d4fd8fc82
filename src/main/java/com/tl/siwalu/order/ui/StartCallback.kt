/*
 * On a successful start request, shows a commit-success tip and calls requestDetail at once,
 * without waiting for the tip, so the detail screen reloads and stays open.
 */
package com.tl.siwalu.order.ui

import com.hjq.http.listener.HttpCallbackProxy
import com.tl.siwalu.R
import com.tl.siwalu.http.model.HttpData
import com.tl.siwalu.ui.dialog.TipsDialog

class StartCallback(private val activity: MonitorOrderDetailActivity) :
    HttpCallbackProxy<HttpData<Any>>(activity) {
    override fun onHttpSuccess(result: HttpData<Any>) {
        TipsDialog.Builder(activity)
            .setIcon(R.drawable.tips_finish_ic)
            .setMessage(activity.getString(R.string.commit_success))
            .show()
        activity.requestDetail()
    }
}
