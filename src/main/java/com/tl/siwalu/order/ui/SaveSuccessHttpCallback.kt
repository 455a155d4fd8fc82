/*
 * Confirms a successful save by showing a TipsDialog with the save_success message. The response
 * content is never read, so a null result still shows the dialog.
 */
package com.tl.siwalu.order.ui

import com.hjq.http.listener.HttpCallbackProxy
import com.tl.siwalu.R
import com.tl.siwalu.http.model.HttpData
import com.tl.siwalu.ui.dialog.TipsDialog

class SaveSuccessHttpCallback(
    private val activity: SpecialGoodsOrderConfirmActivity,
): HttpCallbackProxy<HttpData<Any>>(activity) {
    override fun onHttpSuccess(result: HttpData<Any>?) {
        TipsDialog.Builder(activity)
            .setMessage(activity.getString(R.string.save_success))
            .show()
    }
}
