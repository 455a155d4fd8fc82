/*
 * Reacts to a successful camera bind request by showing a success toast and reloading the order
 * detail.
 */
package com.tl.siwalu.order.ui

import com.hjq.http.listener.HttpCallbackProxy
import com.tl.siwalu.R
import com.tl.siwalu.http.model.HttpData

internal class BindCameraCallback(private val activity: MonitorOrderDetailActivity) : HttpCallbackProxy<HttpData<Any>>(activity) {
    override fun onHttpSuccess(result: HttpData<Any>?) {
        activity.toast(activity.getString(R.string.bind_success))
        // Reloading fetches the order again, so the new binding appears in the detail screen.
        activity.requestDetail()
    }
}
