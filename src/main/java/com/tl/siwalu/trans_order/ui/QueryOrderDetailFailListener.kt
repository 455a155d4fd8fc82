/*
 * Finishes the activity when the order-detail failure tip is dismissed.
 */
package com.tl.siwalu.trans_order.ui

import com.tl.siwalu.ui.dialog.TipsDialog

class QueryOrderDetailFailListener(private val activity: YiDanTransActivity) : TipsDialog.OnListener {
  override fun onDismiss() {
    activity.finish()
  }
}
