/*
 * Follows the same flow as CameraNoResultCallback but reads a BindCameraInfo from the resultData
 * extra and binds its cameraNumber. A result that is not OK, or a missing extra, leaves the
 * binding untouched.
 */
package com.tl.siwalu.order.ui

import android.app.Activity
import android.content.Intent
import com.tl.base.BaseActivity
import com.tl.siwalu.trans_order.entity.BindCameraInfo

class CameraInfoResultCallback(private val activity: MonitorOrderDetailActivity) :
    BaseActivity.OnActivityCallback {

    override fun onActivityResult(resultCode: Int, data: Intent?) {
        if (resultCode == Activity.RESULT_OK && data != null) {
            val result = data.getSerializableExtra("resultData")
            if (result != null) {
                val bean = result as BindCameraInfo
                activity.bindCamera(bean.cameraNumber)
            }

        }
    }
}
