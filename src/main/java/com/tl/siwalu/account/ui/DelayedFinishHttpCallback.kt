/*
 * Another way to handle a successful save: it shows the same success-and-approval tips dialog, but
 * it closes the screens on a timer instead of waiting for the dialog to be dismissed.
 */
package com.tl.siwalu.account.ui

import com.hjq.http.listener.HttpCallbackProxy
import com.tl.siwalu.R
import com.tl.siwalu.http.model.HttpData
import com.tl.siwalu.manager.ActivityManager
import com.tl.siwalu.ui.dialog.TipsDialog

internal class DelayedFinishHttpCallback(private val activity: CreateCompanyActivity) :
    HttpCallbackProxy<HttpData<Any>>(activity) {
    override fun onHttpSuccess(result: HttpData<Any>?) {
        TipsDialog.Builder(activity)
            .setMessage(activity.getString(R.string.save_success)+activity.getString(R.string.wait_approval))
            .setIcon(R.drawable.tips_finish_ic)
            .show()
        // After 2000 ms the posted task finishes AccountIdentityActivity and then this activity,
        // whether or not the user has closed the dialog.
        activity.postDelayed({
            // 关闭页面
            ActivityManager.getInstance().finishActivity(AccountIdentityActivity::class.java)
            activity.finish()
        },2000L)
    }
}
