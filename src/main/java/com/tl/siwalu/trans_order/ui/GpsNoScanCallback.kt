/*
 * Handles the result of an activity launched for a GPS number, writing the returned text into the
 * detail screen.
 */
package com.tl.siwalu.trans_order.ui

import android.app.Activity
import android.content.Intent
import com.tl.base.BaseActivity

internal class GpsNoScanCallback(private val activity: TransOrderDetailActivity): BaseActivity.OnActivityCallback {
    override fun onActivityResult(resultCode: Int, data: Intent?) {
        // Only a RESULT_OK result that carries a non-empty "data" extra changes anything; cancel,
        // null data or an empty string leaves the field and button untouched.
        if(resultCode == Activity.RESULT_OK && data != null){
            data.getStringExtra("data")?.apply {
                if(this.isNotEmpty()){
                    activity.gpsNoTextView?.setText(this)
                    // The submit button's state depends on this field, so it is checked again
                    // after the text changes.
                    activity.checkSubmitButton()
                }
            }
        }
    }
}
