/*
 * Refreshes the order's video list after a launched activity returns.
 */
package com.tl.siwalu.trans_order.ui

import android.content.Intent
import com.hjq.http.EasyHttp
import com.tl.base.BaseActivity
import com.tl.siwalu.http.api.TransOrderDetailApi

class RefreshOrderDetailCallback(val activity: TransOrderDetailActivity): BaseActivity.OnActivityCallback {
    override fun onActivityResult(resultCode: Int, data: Intent?) {
        // resultCode and data are ignored. Every return refetches the detail for the current
        // orderCellId, and only its videos are applied.
        EasyHttp.get(activity)
                .api(TransOrderDetailApi().apply {
                    orderCellId = activity.orderData?.orderCellId
                })
                .request(VideosRefreshCallback(activity))
    }
}
