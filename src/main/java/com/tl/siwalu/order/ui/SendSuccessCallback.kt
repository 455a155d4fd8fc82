/*
 * After a successful send, shows a toast and closes the activity. The response body is never read.
 */
package com.tl.siwalu.order.ui

import com.hjq.http.listener.HttpCallback
import com.tl.siwalu.http.model.HttpData

class SendSuccessCallback(private val activity: CreateIMOrderActivity):
    HttpCallback<HttpData<Any>>(activity) {
    override fun onSucceed(result: HttpData<Any>) {
        activity.toast("发送成功")
        activity.finish()
    }
}
