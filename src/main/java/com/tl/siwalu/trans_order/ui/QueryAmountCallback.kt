/*
 * Receives the pricing-strategy list for the order. The start clears the strategy adapter and
 * resets its selection to the first item. A success fills the adapter, and a failure is ignored,
 * which leaves it empty. At the end the first strategy, if any, becomes the default: its days,
 * description, price and name are shown, and its id and price are written to the order.
 */
package com.tl.siwalu.trans_order.ui

import android.view.View
import com.hjq.http.listener.HttpCallback
import com.tl.siwalu.app.toMoneyStr
import com.tl.siwalu.http.api.QueryOrderAmountStrategyApi
import com.tl.siwalu.http.model.HttpData
import okhttp3.Call

class QueryAmountCallback(private val activity: YiDanTransActivity)
  : HttpCallback<HttpData<MutableList<QueryOrderAmountStrategyApi.Bean>>>(activity) {
  override fun onStart(call: Call?) {
    activity.strategyAdapter.selectorPosition = 0
    activity.strategyAdapter.clearData()
  }

  override fun onSucceed(result: HttpData<MutableList<QueryOrderAmountStrategyApi.Bean>>?) {
    result?.data?.let {
      activity.strategyAdapter.data = it.toMutableList()
    }
  }

  override fun onFail(e: Exception?) {

  }

  override fun onEnd(call: Call?) {
    if (activity.strategyAdapter.count > 0) {
      activity.needTimeTextView?.text = "约${activity.strategyAdapter.getItem(0).tacticDay}天"
      activity.lineDescTextView?.text = activity.strategyAdapter.getItem(0).tacticDesc
      activity.endAmountTextView?.text = activity.strategyAdapter.getItem(0).price.toMoneyStr()
      activity.addOrderApi.tacticId = activity.strategyAdapter.getItem(0).tacticId
      activity.addOrderApi.transPrice = activity.strategyAdapter.getItem(0).price
      activity.strategyNameTextView?.text = activity.strategyAdapter.getItem(0).tacticName
    }
    // The no-strategy tip shows only when the list came back empty or the query failed.
    activity.strategyTipTextView?.visibility = if (activity.strategyAdapter.count > 0) View.GONE else View.VISIBLE
  }
}
