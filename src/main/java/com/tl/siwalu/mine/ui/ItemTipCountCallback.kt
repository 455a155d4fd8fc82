/*
 * Fills the badge counts on MineFragment's four order-grid adapters from one tip-count response.
 * Each block looks an item up by its displayed label, sets its tip to the matching count as text,
 * and then calls notifyDataSetChanged once for that adapter. The SL_OUT counts feed
 * importOrderAdapter, SL_IN feeds exportOrderAdapter, TS feeds transOrderAdapter and GE feeds
 * universalOrderAdapter.
 */
package com.tl.siwalu.mine.ui

import com.hjq.http.listener.HttpCallback
import com.tl.siwalu.http.api.OrderTipCountApi
import com.tl.siwalu.http.model.HttpData

import okhttp3.Call

internal class ItemTipCountCallback(private val outer: MineFragment) :
  HttpCallback<HttpData<OrderTipCountApi.Bean?>?>(outer) {

  /**
   * Empty overrides replace the inherited start and end handling, so this request does nothing
   * visible when it begins or finishes.
   */
  override fun onStart(call: Call?) {
  }

  override fun onEnd(call: Call?) {
  }

  override fun onSucceed(result: HttpData<OrderTipCountApi.Bean?>?) {
    if (result == null) {
      return
    }
    val data = result.data ?: return

    // A label not present in the adapter gives null and that tip is skipped; a missing group or
    // count sets tip to null, e.g. SL_OUT absent clears all four import tips.
    var model = outer.importOrderAdapter.findItemByLabel("待确认")
    var tip = data.SL_OUT?.WAIT_CONFIRM?.toString()
    model?.tip = tip
    model = outer.importOrderAdapter.findItemByLabel("已确认")
    tip = data.SL_OUT?.FINISH_CONFIRM?.toString()
    model?.tip = tip
    model = outer.importOrderAdapter.findItemByLabel("运输中")
    tip = data.SL_OUT?.TRANS?.toString()
    model?.tip = tip
    model = outer.importOrderAdapter.findItemByLabel("已送达")
    tip = data.SL_OUT?.FINISH?.toString()
    model?.tip = tip
    // One refresh per adapter after all four tips are set.
    outer.importOrderAdapter.notifyDataSetChanged()

    model = outer.exportOrderAdapter.findItemByLabel("待确认")
    tip = data.SL_IN?.WAIT_CONFIRM?.toString()
    model?.tip = tip
    model = outer.exportOrderAdapter.findItemByLabel("已确认")
    tip = data.SL_IN?.FINISH_CONFIRM?.toString()
    model?.tip = tip
    model = outer.exportOrderAdapter.findItemByLabel("运输中")
    tip = data.SL_IN?.TRANS?.toString()
    model?.tip = tip
    model = outer.exportOrderAdapter.findItemByLabel("已送达")
    tip = data.SL_IN?.FINISH?.toString()
    model?.tip = tip
    outer.exportOrderAdapter.notifyDataSetChanged()

    model = outer.transOrderAdapter.findItemByLabel("待提交")
    tip = data.TS?.WAIT_SUB?.toString()
    model?.tip = tip
    model = outer.transOrderAdapter.findItemByLabel("待接单")
    tip = data.TS?.WAIT_TAKING?.toString()
    model?.tip = tip
    model = outer.transOrderAdapter.findItemByLabel("运输中")
    tip = data.TS?.TRANS?.toString()
    model?.tip = tip
    model = outer.transOrderAdapter.findItemByLabel("已送达")
    tip = data.TS?.FINISH?.toString()
    model?.tip = tip
    outer.transOrderAdapter.notifyDataSetChanged()

    model = outer.universalOrderAdapter.findItemByLabel("待提交")
    tip = data.GE?.WAIT_SUB?.toString()
    model?.tip = tip
    model = outer.universalOrderAdapter.findItemByLabel("审核中")
    tip = data.GE?.APPROVE?.toString()
    model?.tip = tip
    model = outer.universalOrderAdapter.findItemByLabel("办理中")
    tip = data.GE?.DEAL?.toString()
    model?.tip = tip
    model = outer.universalOrderAdapter.findItemByLabel("已完成")
    tip = data.GE?.FINISH?.toString()
    model?.tip = tip
    outer.universalOrderAdapter.notifyDataSetChanged()
  }

  /**
   * Failures are ignored, leaving the earlier tips in place.
   */
  override fun onFail(e: Exception?) {
  }
}
