/*
 * Reacts to a successful create request by showing a success tip. The activity sets RESULT_OK and
 * finishes only when that tip is dismissed, so the caller learns of success only after the user
 * closes the tip.
 */
package com.tl.siwalu.storehouse.ui

import android.app.Activity
import com.hjq.http.listener.HttpCallbackProxy
import com.tl.base.BaseDialog
import com.tl.siwalu.R
import com.tl.siwalu.http.model.HttpData
import com.tl.siwalu.ui.dialog.TipsDialog

class CreateSuccessCallback(private val activity: AddStoreHouseActivity) :
    HttpCallbackProxy<HttpData<Any?>>(activity) {
    override fun onHttpSuccess(result: HttpData<Any?>?) {
        TipsDialog.Builder(activity)
            .setIcon(R.drawable.tips_finish_ic)
            .setMessage(activity.getString(R.string.create_success))
            .addOnDismissListener(object : BaseDialog.OnDismissListener {
                override fun onDismiss(dialog: BaseDialog?) {
                    // The result is set before finish so that the caller receives RESULT_OK.
                    activity.setResult(Activity.RESULT_OK)
                    activity.finish()
                }
            })
            .show()
    }
}
