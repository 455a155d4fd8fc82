/*
 * When the exchange list arrives, its entries are appended to allExchangeList, with a null payload
 * adding nothing, and the exchange dialog then opens for the requesting text view.
 */
package com.tl.siwalu.order.ui

import androidx.appcompat.widget.AppCompatTextView

import com.hjq.http.listener.HttpCallbackProxy
import com.tl.siwalu.http.api.sl.SlExchangeAllApi
import com.tl.siwalu.http.model.HttpData

import java.util.ArrayList

class ExchangeListCallback(
    private val activity: ImOrderBillPriceConfirmActivity,
    private val textView: AppCompatTextView?
) :
    HttpCallbackProxy<HttpData<List<SlExchangeAllApi.Bean>>>(activity) {
    override fun onHttpSuccess(result: HttpData<List<SlExchangeAllApi.Bean>>?) {
        activity.allExchangeList.addAll(result?.data ?: ArrayList())
        activity.showExchangeDialog(textView)
    }
}
