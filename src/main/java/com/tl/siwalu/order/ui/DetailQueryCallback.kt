/*
 * On success the bill detail payload becomes the activity's orderDetail, or null if the response
 * is null, and then showData2Ui is called.
 */
package com.tl.siwalu.order.ui

import com.hjq.http.listener.HttpCallbackProxy
import com.tl.siwalu.http.api.sl.SlOrderFindBillApi
import com.tl.siwalu.http.model.HttpData

class DetailQueryCallback(private val activity: ImOrderBillPriceConfirmActivity) :
    HttpCallbackProxy<HttpData<SlOrderFindBillApi.Bean>>(activity) {
    override fun onHttpSuccess(result: HttpData<SlOrderFindBillApi.Bean>?) {
        activity.orderDetail = result?.data
        activity.showData2Ui()
    }

}
