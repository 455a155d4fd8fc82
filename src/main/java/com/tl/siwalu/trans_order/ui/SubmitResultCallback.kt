/*
 * Callback for submitting the waybill: on success it shows a finished tips dialog, then requests
 * the order detail again so the screen shows the submitted state.
 */
package com.tl.siwalu.trans_order.ui

import com.hjq.http.listener.HttpCallback
import com.tl.siwalu.R
import com.tl.siwalu.http.model.HttpData
import com.tl.siwalu.ui.dialog.TipsDialog

/**
 * 提交运单的callback
 */
class SubmitResultCallback(private val activity: TransOrderDetailActivity) :
    HttpCallback<HttpData<Any?>>(activity) {
    override fun onSucceed(result: HttpData<Any?>?) {
        // 提交成功
        TipsDialog.Builder(activity)
            .setIcon(R.drawable.tips_finish_ic)
            .setMessage("提交成功")
            .show()
        // 提交成功需要刷新详情
        val bean = activity.orderData
        // If orderData is null, a null id is passed to requestOrderDetail.
        activity.requestOrderDetail(bean?.orderCellId)
    }
}
