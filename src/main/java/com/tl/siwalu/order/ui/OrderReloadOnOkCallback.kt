/*
 * Reloads the order when a launched screen returns RESULT_OK by calling queryOrderData on the
 * activity; other result codes and the returned intent are ignored.
 */
package com.tl.siwalu.order.ui

import android.app.Activity.RESULT_OK
import android.content.Intent
import com.tl.base.BaseActivity

class OrderReloadOnOkCallback(
    private val activity: SpecialGoodsOrderConfirmActivity,
) : BaseActivity.OnActivityCallback {

    override fun onActivityResult(resultCode: Int, data: Intent?) {
        if (resultCode == RESULT_OK) {
            activity.queryOrderData()
        }
    }
}
