/*
 * After a resubmission succeeds, it shows a success tip. Two seconds later, it finishes
 * AccountIdentityActivity through ActivityManager and then this activity.
 */
package com.tl.siwalu.account.ui

import com.hjq.http.listener.HttpCallback
import com.tl.siwalu.R
import com.tl.siwalu.http.model.HttpData
import com.tl.siwalu.manager.ActivityManager
import com.tl.siwalu.ui.dialog.TipsDialog

/**
 * desc   : 重新提交回调
 */
class ReviewSubmitCallback(private val activity: CreateCompanyActivity) : HttpCallback<HttpData<Any>>(activity) {

    override fun onSucceed(result: HttpData<Any>) {
        TipsDialog.Builder(activity)
            .setMessage("提交成功，请等待审核")
            .setIcon(R.drawable.tips_finish_ic)
            .show()
        // The 2000 ms delay keeps the tip visible before both screens close.
        activity.postDelayed({
            ActivityManager.getInstance().finishActivity(AccountIdentityActivity::class.java)
            activity.finish()
        }, 2000)
    }
}
