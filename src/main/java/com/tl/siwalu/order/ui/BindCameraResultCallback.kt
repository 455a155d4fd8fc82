/*
 * Refreshes the order detail when the screen that binds a camera returns with a result.
 */
package com.tl.siwalu.order.ui

import android.app.Activity
import android.content.Intent
import com.tl.base.BaseActivity

internal class BindCameraResultCallback(private val activity: MonitorOrderDetailActivity) : BaseActivity.OnActivityCallback {
    override fun onActivityResult(resultCode: Int, data: Intent?) {
        // Only RESULT_OK triggers a refresh; a cancelled or failed result leaves the screen
        // unchanged.
        if (resultCode == Activity.RESULT_OK) {
            // 查询详情
            activity.requestDetail()
        }
    }
}
