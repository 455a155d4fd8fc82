/*
 * When the payment success tip closes, reports RESULT_OK to the caller before finishing the
 * activity.
 */
package com.tl.siwalu.trans_order.ui

import android.app.Activity
import com.tl.siwalu.ui.dialog.TipsDialog

class YiDanTransActivityPaySuccessListener(private val activity :YiDanTransActivity) : TipsDialog.OnListener {
    override fun onDismiss() {
      activity.setResult(Activity.RESULT_OK)
        activity.finish()
    }
}
