/*
 * Loads an existing release's detail. It stores the returned bean, which may be null, as
 * orderData, disables the form, and then shows the data. orderData is set before showData2Ui runs.
 */
package com.tl.siwalu.storehouse.ui

import com.hjq.http.listener.HttpCallbackProxy
import com.tl.siwalu.http.api.storehouse.ShReleaseInfoApi
import com.tl.siwalu.http.model.HttpData

internal class ShReleaseDetailCallback(private val activity: StoreHouseApplyInActivity) : HttpCallbackProxy<HttpData<ShReleaseInfoApi.Bean?>>(activity) {

    override fun onHttpSuccess(result: HttpData<ShReleaseInfoApi.Bean?>?) {
        activity.orderData = result?.data
        activity.disableUi()
        activity.showData2Ui()
    }
}
