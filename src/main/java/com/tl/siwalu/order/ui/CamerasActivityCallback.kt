/*
 * Handles the result of an activity started from the cameras area: a RESULT_OK result reloads the
 * detail, and any other result is ignored.
 */
package com.tl.siwalu.order.ui

import android.app.Activity
import android.content.Intent
import com.tl.base.BaseActivity

class CamerasActivityCallback(private val activity: MonitorDetailActivity) :
    BaseActivity.OnActivityCallback {

    override fun onActivityResult(resultCode: Int, data: Intent?) {
        if (resultCode == Activity.RESULT_OK) activity.requestDetail()
    }
}
