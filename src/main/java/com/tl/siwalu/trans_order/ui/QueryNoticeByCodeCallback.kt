/*
 * Shows the order notices fetched by code. onEnd then starts the packaging-type query, so that
 * query follows this one whether it succeeded or failed.
 */
package com.tl.siwalu.trans_order.ui

import android.view.View
import com.hjq.http.listener.HttpCallback
import com.tl.siwalu.R
import com.tl.siwalu.http.api.NoticeByCodeApi
import com.tl.siwalu.http.model.HttpData
import okhttp3.Call

class QueryNoticeByCodeCallback(private val activity: YiDanTransActivity) :
      HttpCallback<HttpData<NoticeByCodeApi.Bean>>(activity) {
  override fun onSucceed(result: HttpData<NoticeByCodeApi.Bean>?) {
    result?.data?.let {
      // A null or empty hint hides the whole tip bar instead of showing a blank one. A non-empty
      // hint is shown and focused.
      if (it.TS_ORDER_HINT?.isNotEmpty() == true) {
        activity.tipTextView?.text = it.TS_ORDER_HINT
        activity.tipTextView?.requestFocus()
      } else {
        activity.findViewById<View>(R.id.yd_trans_tip_view)?.visibility = View.GONE
      }
      activity.expenseTipTv?.text = it.TS_ORDER_BOAT
    }
  }

  override fun onEnd(call: Call?) {
    super.onEnd(call)
    activity.queryAllBox()
  }

}
