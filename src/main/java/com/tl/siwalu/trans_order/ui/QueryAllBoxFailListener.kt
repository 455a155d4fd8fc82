/*
 * Finishes the activity when the packaging-type failure tip is dismissed.
 */
package com.tl.siwalu.trans_order.ui

import com.tl.siwalu.ui.dialog.TipsDialog

class QueryAllBoxFailListener(private val activity: YiDanTransActivity) : TipsDialog.OnListener {
  override fun onDismiss() {
    activity.finish()
  }
}
