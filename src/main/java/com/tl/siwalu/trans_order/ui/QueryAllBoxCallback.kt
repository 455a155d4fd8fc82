/*
 * Handles the packaging-type query. A success calls getNeedUploadFile and adds the returned boxes
 * to the presenter's list. A failure shows an error tip, and dismissing that tip closes the
 * screen. After either outcome, onEnd sets up the screen for an existing order or a new one.
 */
package com.tl.siwalu.trans_order.ui

import android.view.View
import com.hjq.http.listener.HttpCallback
import com.tl.siwalu.R
import com.tl.siwalu.http.api.GetAllBoxApi
import com.tl.siwalu.http.model.HttpData
import com.tl.siwalu.ui.dialog.TipsDialog
import okhttp3.Call

class QueryAllBoxCallback(private val activity: YiDanTransActivity) :
      HttpCallback<HttpData<MutableList<GetAllBoxApi.Bean>>>(activity) {
  override fun onSucceed(result: HttpData<MutableList<GetAllBoxApi.Bean>>?) {
    activity.getNeedUploadFile()
    activity.presenter.allBoxList.addAll(result?.data ?: mutableListOf())
  }

  override fun onFail(e: Exception?) {
    TipsDialog.Builder(activity)
          .setIcon(R.drawable.tips_error_ic)
          .setMessage("包装类型， 查询失败！")
          .setListener(QueryAllBoxFailListener(activity))
          .show()
  }

  override fun onEnd(call: Call?) {
    super.onEnd(call)
    // With an order id, the tip bar is hidden, the order number is shown and the detail query
    // starts. Without one, the tip bar stays and content rows are built from the current edit
    // flag.
    if (activity.orderId != null) {
      activity.findViewById<View>(R.id.yd_trans_tip_view)?.visibility = View.GONE
      activity.findViewById<View>(R.id.yd_trans_order_id_view)?.visibility = View.VISIBLE
      activity.orderIdTextView?.text = activity.orderNumber
      activity.queryOrderDetail()
    } else {
      activity.findViewById<View>(R.id.yd_trans_tip_view)?.visibility = View.VISIBLE
      activity.findViewById<View>(R.id.yd_trans_order_id_view)?.visibility = View.GONE
      activity.presenter.initContentViewModel(activity.isCanEditStatus)
    }
  }
}
