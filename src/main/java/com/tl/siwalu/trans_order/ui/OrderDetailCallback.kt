/*
 * Receives the order detail, stores it on the activity and shows it, then starts the line request.
 */
package com.tl.siwalu.trans_order.ui

import com.hjq.http.listener.HttpCallback
import com.tl.siwalu.http.api.TransOrderDetailApi
import com.tl.siwalu.http.model.HttpData
import okhttp3.Call

internal class OrderDetailCallback(private val activity: TransOrderDetailActivity): HttpCallback<HttpData<TransOrderDetailApi.Bean>>(activity) {
    override fun onSucceed(result: HttpData<TransOrderDetailApi.Bean>?) {
        if(result != null){
            val data: TransOrderDetailApi.Bean? = result.data
            if(data != null){
                // Storing the order before the line request lets LineRequestCallback read its
                // start and end times.
                activity.orderData = data
                activity.showOrderDate2Ui()
            }
        }
    }

    override fun onEnd(call: Call?) {
        super.onEnd(call)
        // Runs when the request finishes, after onSucceed. It uses whatever orderData holds then,
        // even a null orderCellId.
        activity.requestLine(activity.orderData?.orderCellId)
    }
}
