/*
 * Applies a choice from the base-data selector to one row: the chosen name goes into the row
 * model, the row is redrawn, and the code and name become the order's cost type.
 */
package com.tl.siwalu.trans_order.ui

import com.tl.base.BaseDialog
import com.tl.siwalu.http.api.QueryBaseDataApi
import com.tl.siwalu.trans_order.adapter.YDTransContentAdapter
import com.tl.siwalu.ui.dialog.BaseDataSelectorDialog

class BaseDataSelectListener(private val model: YDTransContentAdapter.YDTransContentBaseViewModel?,
                             private val activity: YiDanTransActivity, private val position: Int)
  : BaseDataSelectorDialog.OnListener<QueryBaseDataApi.Bean> {
  override fun onSelected(dialog: BaseDialog?, data: QueryBaseDataApi.Bean) {
    model?.rightContent = data.name
    activity.contentAdapter.notifyItemChanged(position)
    activity.addOrderApi.costType = data.code
    activity.addOrderApi.costTypeName = data.name
    // Runs last, so the price query starts only after the cost type is stored.
    activity.queryAmount()
  }

}
