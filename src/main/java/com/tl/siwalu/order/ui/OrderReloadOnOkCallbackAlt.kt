/*
 * Behaves the same as OrderReloadOnOkCallback: a RESULT_OK return makes the activity run
 * queryOrderData again, and other results leave the order as it is.
 */
package com.tl.siwalu.order.ui

import android.app.Activity.RESULT_OK
import android.content.Intent
import com.tl.base.BaseActivity

class OrderReloadOnOkCallbackAlt(
    private val activity: SpecialGoodsOrderConfirmActivity,
) : BaseActivity.OnActivityCallback {

    override fun onActivityResult(resultCode: Int, data: Intent?) {
        if (resultCode == RESULT_OK) {
            activity.queryOrderData()
        }
    }
}
