/*
 * On a successful refuse request, shows a completion tip. Closing that tip triggers
 * RefuseDismissListener, which returns RESULT_OK and closes the detail screen.
 */
package com.tl.siwalu.order.ui

import com.hjq.http.listener.HttpCallbackProxy
import com.tl.siwalu.R
import com.tl.siwalu.http.model.HttpData
import com.tl.siwalu.ui.dialog.TipsDialog

class RefuseCallback(private val activity: MonitorOrderDetailActivity) :
    HttpCallbackProxy<HttpData<Any>>(activity) {
    override fun onHttpSuccess(result: HttpData<Any>) {
        TipsDialog.Builder(activity)
            .setIcon(R.drawable.tips_finish_ic)
            .setMessage(activity.getString(R.string.commit_success))
            .addOnDismissListener(RefuseDismissListener(activity))
            .show()
    }
}
