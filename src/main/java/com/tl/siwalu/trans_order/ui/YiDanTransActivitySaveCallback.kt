/*
 * When the save request succeeds, shows a success tip whose dismissal does nothing, so the user
 * stays on the order screen; failures use the base HttpCallback handling.
 */
package com.tl.siwalu.trans_order.ui

import com.hjq.http.listener.HttpCallback
import com.tl.siwalu.R
import com.tl.siwalu.http.model.HttpData
import com.tl.siwalu.ui.dialog.TipsDialog

class YiDanTransActivitySaveCallback(private val activity: YiDanTransActivity) : HttpCallback<HttpData<Any?>>(activity) {
    override fun onSucceed(result: HttpData<Any?>) {
        TipsDialog.Builder(activity).setMessage("暂存成功")
            .setIcon(R.drawable.tips_finish_ic)
            .setListener(YiDanTransActivitySaveSuccessListener())
            .show()
    }

}
