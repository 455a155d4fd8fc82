/*
 * Shows a tips dialog with a finish icon after a successful save. Unlike the cancel and confirm
 * callbacks, no dismiss listener is attached, so the activity stays open.
 */
package com.tl.siwalu.order.ui

import com.hjq.http.listener.HttpCallback
import com.tl.siwalu.R
import com.tl.siwalu.http.model.HttpData
import com.tl.siwalu.ui.dialog.TipsDialog

class SaveSuccessCallback(private val activity: CreateIMOrderActivity):
    HttpCallback<HttpData<Any>>(activity) {
    override fun onSucceed(result: HttpData<Any>) {
        TipsDialog.Builder(activity)
            .setIcon(R.drawable.tips_finish_ic)
            .setMessage("保存成功")
            .show()
    }
}
