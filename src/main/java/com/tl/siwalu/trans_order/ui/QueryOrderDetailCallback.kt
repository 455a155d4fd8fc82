/*
 * Loads an existing order's detail and fills the screen from it. The detail is stored on the
 * activity, and the presenter copies it into the order request. The status then decides
 * editability, the track title and whether the address arrows show. Addresses, uploaded file names
 * and strategy text follow, and a failure shows the error in a tip that closes the screen when
 * dismissed.
 */
package com.tl.siwalu.trans_order.ui

import android.view.View
import com.hjq.http.listener.HttpCallback
import com.tl.siwalu.R
import com.tl.siwalu.http.api.QueryTransOrderDetailApi
import com.tl.siwalu.http.model.HttpData
import com.tl.siwalu.ui.dialog.TipsDialog

class QueryOrderDetailCallback(private val activity: YiDanTransActivity)
  : HttpCallback<HttpData<QueryTransOrderDetailApi.Bean>>(activity) {

  override fun onSucceed(result: HttpData<QueryTransOrderDetailApi.Bean>?) {
    result?.data?.let { detail ->
      activity.orderDetailData = detail
      activity.presenter.initAddOrderApi(detail)
      // Only statuses "0" and "1" are editable; any other status, including null, is read-only.
      activity.isCanEditStatus = detail.transStatus == "0" || detail.transStatus == "1"
      // Statuses "4", "6" and "7" show the order-track title. Files stay editable for "4" and "6"
      // but not for "7".
      if (detail.transStatus == "4" || detail.transStatus == "6" || detail.transStatus == "7") {
        activity.setRightTitle("订单轨迹")
        activity.needUploadFileAdapter.isCanEditStatus = detail.transStatus != "7"
      }
      activity.presenter.initContentViewModel(activity.isCanEditStatus)
      if (activity.isCanEditStatus) {
        activity.fromAddressRightLabelIv?.visibility = View.VISIBLE
        activity.toAddressRightLabelIv?.visibility = View.VISIBLE
      } else {
        activity.fromAddressRightLabelIv?.visibility = View.GONE
        activity.toAddressRightLabelIv?.visibility = View.GONE
        activity.showOtherStatusResponseView()
      }
      // Status and addresses are read from addOrderApi, so initAddOrderApi must run before this.
      activity.setOrderStatus(activity.addOrderApi.transStatus)
      //出发地
      activity.setFromAddressInfo(activity.addOrderApi.countryNameStart,
            activity.addOrderApi.startPlaceAddress, activity.addOrderApi.linkName,
            activity.addOrderApi.linkPhone)
      //目的地
      activity.setToAddressInfo(activity.addOrderApi.countryNameEnd,
            activity.addOrderApi.endPlaceAddress, activity.addOrderApi.endUserName,
            activity.addOrderApi.endPhone)

      // Each returned file sets the name on every adapter entry with the same file type, so later
      // matches overwrite earlier ones.
      activity.addOrderApi.fileList?.forEach { t ->
        activity.needUploadFileAdapter.data.forEach {
          if (t.filetype == it.filetype)
            it._appUploadImageName = t.filename
        }
      }
      activity.needUploadFileAdapter.notifyDataSetChanged()

      activity.needTimeTextView?.text = "约${detail.tacticDay}天"
      activity.strategyNameTextView?.text = detail.tacticName
      activity.lineDescTextView?.text = detail.tacticDesc
    }
  }

  override fun onFail(e: Exception?) {
    TipsDialog.Builder(activity)
          .setIcon(R.drawable.tips_error_ic)
          .setMessage(e?.message)
          .setListener(QueryOrderDetailFailListener(activity))
          .show()
  }

}
