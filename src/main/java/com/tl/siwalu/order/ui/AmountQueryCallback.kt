/*
 * Receives an HttpData<Any> response for the bill price activity; start, end, success and failure
 * all have empty bodies, so none of them changes the screen.
 */
package com.tl.siwalu.order.ui

import com.hjq.http.listener.HttpCallbackProxy
import com.tl.siwalu.http.model.HttpData

import okhttp3.Call

class AmountQueryCallback(activity: ImOrderBillPriceConfirmActivity) : HttpCallbackProxy<HttpData<Any>>(activity) {
    override fun onHttpSuccess(result: HttpData<Any>) {
    }

    override fun onHttpFail(e: Exception?) {
    }

    override fun onHttpStart(call: Call?) {
    }

    override fun onHttpEnd(call: Call?) {
    }

}
