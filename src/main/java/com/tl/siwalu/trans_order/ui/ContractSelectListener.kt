/*
 * Applies a contract choice by showing its name in the contract label and storing its id on the
 * order, as a string, or null when the id is null.
 */
package com.tl.siwalu.trans_order.ui

import com.tl.base.BaseDialog
import com.tl.siwalu.http.api.QueryCompanyContractsApi
import com.tl.siwalu.ui.dialog.ContractSelectorDialog

class ContractSelectListener(private val activity: YiDanTransActivity) :
      ContractSelectorDialog.OnListener<QueryCompanyContractsApi.Bean> {
  override fun onSelected(dialog: BaseDialog?, data: QueryCompanyContractsApi.Bean) {
    activity.contractNameTextView?.text = data.contractName
    activity.addOrderApi.contractId = data.contractId?.toString()
  }

}
