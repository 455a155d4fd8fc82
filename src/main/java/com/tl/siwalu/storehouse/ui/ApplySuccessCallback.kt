/*
 * After a successful apply-in request, shows a tips dialog with a finished icon and a success
 * message. Dismissing it runs ApplySuccessDismissListener, which finishes the screen with
 * RESULT_OK. The response content is never read.
 */
package com.tl.siwalu.storehouse.ui

import com.hjq.http.listener.HttpCallbackProxy
import com.tl.siwalu.R
import com.tl.siwalu.http.model.HttpData
import com.tl.siwalu.ui.dialog.TipsDialog

internal class ApplySuccessCallback(private val activity: StoreHouseApplyInActivity) : HttpCallbackProxy<HttpData<Any?>>(activity) {

    override fun onHttpSuccess(result: HttpData<Any?>?) {
        TipsDialog.Builder(activity).apply {
            setIcon(R.drawable.tips_finish_ic)
            setMessage(activity.getString(R.string.apply_success))
            addOnDismissListener(ApplySuccessDismissListener(this@ApplySuccessCallback.activity))
            show()
        }
    }
}
