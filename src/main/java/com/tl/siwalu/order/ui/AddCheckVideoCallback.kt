/*
 * Handles the server reply once a check video record is added, then shows the new video in the
 * activity's video list.
 */
package com.tl.siwalu.order.ui

import com.hjq.http.listener.HttpCallbackProxy
import com.tl.siwalu.common_module.entity.AppPictureItemEntity
import com.tl.siwalu.http.api.ts.TsOrderCheckVideoAddApi
import com.tl.siwalu.http.model.HttpData
import okhttp3.Call

internal class AddCheckVideoCallback(
    private val activity: MonitorOrderDetailActivity,
    private val entity: AppPictureItemEntity
) : HttpCallbackProxy<HttpData<TsOrderCheckVideoAddApi.Bean>>(activity) {
    override fun onHttpStart(call: Call) {

    }

    override fun onHttpSuccess(result: HttpData<TsOrderCheckVideoAddApi.Bean>?) {
        // The server video id goes into expand; if the result or its data is null, expand becomes
        // an empty string.
        this.entity.expand = result?.data?.sourceVideoId ?: ""
        // Videos are inserted at index 0, so the newest shows first, while images are appended at
        // the end.
        activity.videoAdapter.addItem(0, this.entity)
        activity.videoAdapter.notifyDataSetChanged()
    }
}
