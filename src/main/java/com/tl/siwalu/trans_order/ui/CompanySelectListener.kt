/*
 * Applies a company choice to one row: the name goes into the row model and the row is redrawn,
 * then the company id is kept on the model and set on the order before the order is repriced.
 */
package com.tl.siwalu.trans_order.ui

import com.tl.base.BaseDialog
import com.tl.siwalu.http.api.SearchCompanyApi
import com.tl.siwalu.trans_order.adapter.YDTransContentAdapter
import com.tl.siwalu.ui.dialog.CompanySelectorDialog

class CompanySelectListener(private val model: YDTransContentAdapter.YDTransContentBaseViewModel?,
                            private val activity: YiDanTransActivity, private val position: Int)
  : CompanySelectorDialog.OnListener<SearchCompanyApi.Bean> {
  override fun onSelected(dialog: BaseDialog?, data: SearchCompanyApi.Bean) {
    model?.rightContent = data.company
    activity.contentAdapter.notifyItemChanged(position)
    model?.itemExpandId = data.companyId
    //订舱公司
    activity.addOrderApi.companyIdBuy = data.companyId
    activity.queryAmount()
  }

}
