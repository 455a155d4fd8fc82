/*
 * When the end request succeeds, shows a completion tip and reloads the order detail at once. The
 * screen stays open, unlike with the refuse and change callbacks.
 */
package com.tl.siwalu.order.ui

import com.hjq.http.listener.HttpCallbackProxy
import com.tl.siwalu.R
import com.tl.siwalu.http.model.HttpData
import com.tl.siwalu.ui.dialog.TipsDialog

class EndCallback(private val activity: MonitorOrderDetailActivity) :
    HttpCallbackProxy<HttpData<Any>>(activity) {
    override fun onHttpSuccess(result: HttpData<Any>) {
        TipsDialog.Builder(activity)
            .setIcon(R.drawable.tips_finish_ic)
            .setMessage(activity.getString(R.string.commit_success))
            .show()
        activity.requestDetail()
    }
}
