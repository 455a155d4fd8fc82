/*
 * On a successful payment request, shows a success tip whose dismissal listener sets RESULT_OK and
 * closes the activity; failures fall through to the base HttpCallback handling.
 */
package com.tl.siwalu.trans_order.ui

import com.hjq.http.listener.HttpCallback
import com.tl.siwalu.R
import com.tl.siwalu.http.model.HttpData
import com.tl.siwalu.ui.dialog.TipsDialog

class YiDanTransActivityPayCallback(private val activity: YiDanTransActivity) : HttpCallback<HttpData<Any?>>(activity) {

    override fun onSucceed(result: HttpData<Any?>) {
        TipsDialog.Builder(activity).setMessage("支付成功")
            .setIcon(R.drawable.tips_finish_ic)
            .setListener(YiDanTransActivityPaySuccessListener(activity))
            .show()
    }


}
