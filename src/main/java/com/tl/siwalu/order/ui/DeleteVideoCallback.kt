/*
 * Handles a successful video-delete request by showing a completion tip, then dropping the entry
 * at the captured position from the activity's video adapter.
 */
package com.tl.siwalu.order.ui

import com.hjq.http.listener.HttpCallbackProxy
import com.tl.siwalu.R
import com.tl.siwalu.http.model.HttpData
import com.tl.siwalu.ui.dialog.TipsDialog

class DeleteVideoCallback(
    private val activity: MonitorOrderDetailActivity,
    private val position: Int
) : HttpCallbackProxy<HttpData<Any>>(activity) {

    override fun onHttpSuccess(result: HttpData<Any>) {
        TipsDialog.Builder(activity)
            .setMessage(activity.getString(R.string.delete_success))
            .setIcon(R.drawable.tips_finish_ic)
            .show()
        // If videoAdapter is null, the removal is skipped and only the tip is shown.
        activity.videoAdapter?.removeItem(position)
    }
}
