/*
 * Adds the shipping companies to the presenter's list, then opens the add-box dialog for the given
 * box bean. With no data, or on failure, the dialog is not opened.
 */
package com.tl.siwalu.trans_order.ui

import com.hjq.http.listener.HttpCallback
import com.tl.siwalu.http.api.AllShipCompanyListApi
import com.tl.siwalu.http.api.GetAllBoxApi
import com.tl.siwalu.http.model.HttpData

class ShowAddBoxDialogCallback(private val activity: YiDanTransActivity, private val bean: GetAllBoxApi.Bean?) :
      HttpCallback<HttpData<MutableList<AllShipCompanyListApi.Bean>>>(activity) {

  override fun onSucceed(result: HttpData<MutableList<AllShipCompanyListApi.Bean>>?) {
    result?.data?.let {
      activity.presenter.allCompany.addAll(it)
      activity.showAddBoxDialog2(bean)
    }
  }

}
