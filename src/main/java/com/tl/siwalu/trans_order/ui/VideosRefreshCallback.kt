/*
 * Applies a refetched order detail to the current order, replacing only its video list in place
 * and updating the count label.
 */
package com.tl.siwalu.trans_order.ui

import com.hjq.http.listener.HttpCallback
import com.tl.siwalu.http.api.TransOrderDetailApi
import com.tl.siwalu.http.model.HttpData
import okhttp3.Call

class VideosRefreshCallback(val activity: TransOrderDetailActivity): HttpCallback<HttpData<TransOrderDetailApi.Bean>>(activity) {
    /**
     * These overrides leave out super, so the base start and end handling is skipped for this
     * refresh.
     */
    override fun onStart(call: Call?) {

    }

    override fun onSucceed(result: HttpData<TransOrderDetailApi.Bean>?) {
        result?.also { httpData ->
            httpData.data?.also {
                // The list is cleared and refilled rather than swapped, so other holders of the
                // same list object see the new videos. If orderData is null, nothing changes and
                // the label shows "null".
                activity.orderData?.videosAddParams?.clear()
                activity.orderData?.videosAddParams?.addAll(it.videosAddParams)
                // With four videos returned, the label reads "4".
                activity.videoCountTextView?.text = activity.orderData?.videosAddParams?.size.toString()
            }
        }
    }

    override fun onEnd(call: Call?) {

    }
}
