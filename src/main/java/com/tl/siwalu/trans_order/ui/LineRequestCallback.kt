/*
 * Loads the route's places into the activity: it empties the list and adapter when the request
 * starts, then keeps the full result in allPlaceList. Only the first and last places are shown,
 * stamped with the order's start and end times. It reads orderData, so that must already be set
 * when the response arrives.
 */
package com.tl.siwalu.trans_order.ui

import com.hjq.http.listener.HttpCallback
import com.tl.siwalu.http.api.TransOrderWaitReceiveLineApi
import com.tl.siwalu.http.model.HttpData
import okhttp3.Call

/**
 * 线路查找请求Callback
 */
internal class LineRequestCallback(private val activity: TransOrderDetailActivity): HttpCallback<HttpData<List<TransOrderWaitReceiveLineApi.Bean>>>(activity) {
    override fun onStart(call: Call?) {
        super.onStart(call)
        // Clearing at start keeps a repeated request from appending to the previous places.
        activity.allPlaceList.clear()
        activity.placeAdapter.clearData()
    }

    override fun onSucceed(result: HttpData<List<TransOrderWaitReceiveLineApi.Bean>>?) {
        if(result != null){
            val data: List<TransOrderWaitReceiveLineApi.Bean>? = result.data
            if(data != null){
                activity.allPlaceList.addAll(data)
                // Only a result with at least two places fills the adapter. With five places,
                // entries 0 and 4 are shown; with one place, the adapter stays empty while
                // allPlaceList still holds it.
                if(activity.allPlaceList.size > 1){
                    // apply changes the bean object itself, so the entry in allPlaceList also gets
                    // the start time.
                    activity.placeAdapter.addItem(activity.allPlaceList[0].apply {
                        _appDate = activity.orderData?.startTime
                    })
                    activity.placeAdapter.addItem(activity.allPlaceList[activity.allPlaceList.size - 1].apply {
                        _appDate = activity.orderData?.endTime
                    })
                }
            }
        }
    }

    override fun onEnd(call: Call?) {
        super.onEnd(call)
    }
}
