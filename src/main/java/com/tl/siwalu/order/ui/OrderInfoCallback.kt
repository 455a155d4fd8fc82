/*
 * Stores the fetched order info on the activity, then asks the activity to redraw its views from
 * it.
 */
package com.tl.siwalu.order.ui

import com.hjq.http.listener.HttpCallback
import com.tl.siwalu.http.api.GetImOrderInfoApi
import com.tl.siwalu.http.model.HttpData

class OrderInfoCallback(private val activity: CreateIMOrderActivity):
    HttpCallback<HttpData<GetImOrderInfoApi.Bean>>(activity){
    override fun onSucceed(result: HttpData<GetImOrderInfoApi.Bean>?) {
        // A null result stores null here, and setData2Ui still runs afterwards.
        activity.serviceData = result?.data
        activity.setData2Ui()
    }

}
