/*
 * When the HTTP request succeeds, marks the upload adapter row at the given position with the
 * bean's local file name and redraws only that row.
 */
package com.tl.siwalu.trans_order.ui

import com.hjq.http.listener.HttpCallback
import com.tl.siwalu.http.api.QueryOrderAmountStrategyApi
import com.tl.siwalu.http.model.HttpData

class YiDanTransActivityChangeOrderFileCallback(private val activity: YiDanTransActivity,
                                          private val position :Int,private val bean : QueryOrderAmountStrategyApi.FileBean?)
                                        :HttpCallback<HttpData<Any?>>(activity) {
    override fun onSucceed(result: HttpData<Any?>) {
        val item = activity.needUploadFileAdapter.getItem(position)
        // A null bean leaves the row's name null.
        item._appUploadImageName = bean?._appLocalFilename
        activity.needUploadFileAdapter.notifyItemChanged(position)
    }

}
