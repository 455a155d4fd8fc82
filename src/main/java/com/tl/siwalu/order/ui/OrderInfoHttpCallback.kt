/*
 * Stores the fetched order details on the activity and then has it render them through
 * showData2Ui.
 */
package com.tl.siwalu.order.ui

import com.hjq.http.listener.HttpCallbackProxy
import com.tl.siwalu.http.api.sl.SlOrderInfoApi
import com.tl.siwalu.http.model.HttpData

class OrderInfoHttpCallback(
    private val activity: SpecialGoodsOrderConfirmActivity,
) : HttpCallbackProxy<HttpData<SlOrderInfoApi.Bean>>(activity) {

    override fun onHttpSuccess(result: HttpData<SlOrderInfoApi.Bean>?) {
        // A null result or data is stored as null too, and showData2Ui still runs afterwards.
        activity.serviceData = result?.data
        activity.showData2Ui()
    }

}
