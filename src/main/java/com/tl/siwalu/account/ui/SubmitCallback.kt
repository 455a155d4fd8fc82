/*
 * When the create-company submission succeeds, it shows a success tip. After 2000 ms, it finishes
 * AccountIdentityActivity and this activity, just as ReviewSubmitCallback does.
 */
package com.tl.siwalu.account.ui

import com.hjq.http.listener.HttpCallback
import com.tl.siwalu.R
import com.tl.siwalu.http.model.HttpData
import com.tl.siwalu.manager.ActivityManager
import com.tl.siwalu.ui.dialog.TipsDialog

/**
 * desc   : 提交创建公司请求回调
 */
class SubmitCallback(private val activity: CreateCompanyActivity) : HttpCallback<HttpData<Any>>(activity) {

    override fun onSucceed(result: HttpData<Any>) {
        TipsDialog.Builder(activity).setMessage("提交成功，请等待审核").setIcon(R.drawable.tips_finish_ic).show()
        // Both screens close only after the delay.
        activity.postDelayed({
            ActivityManager.getInstance().finishActivity(AccountIdentityActivity::class.java)
            activity.finish()
        }, 2000)
    }
}
