/*
 * Receives the result of a camera lookup screen and binds the returned camera number to the
 * current order through the activity.
 */
package com.tl.siwalu.order.ui

import android.app.Activity
import android.content.Intent
import com.tl.base.BaseActivity
import com.tl.siwalu.http.api.CameraDeviceQueryNoApi

class CameraNoResultCallback(private val activity: MonitorOrderDetailActivity) :
    BaseActivity.OnActivityCallback {

    override fun onActivityResult(resultCode: Int, data: Intent?) {
        if (resultCode == Activity.RESULT_OK && data != null) {
            val result = data.getSerializableExtra("result")
            if (result != null) {
                // The extra under result must be a CameraDeviceQueryNoApi.Bean, and any other type
                // throws ClassCastException.
                val cameraBean = result as CameraDeviceQueryNoApi.Bean
                activity.bindCamera(cameraBean.cameraNo)
            }

        }
    }
}
