/*
 * After the withdraw request sent by ConfirmListener succeeds, it shows a success tip. Two seconds
 * later, it finishes only this activity and does not touch AccountIdentityActivity.
 */
package com.tl.siwalu.account.ui

import com.hjq.http.listener.HttpCallback
import com.tl.siwalu.R
import com.tl.siwalu.http.model.HttpData
import com.tl.siwalu.ui.dialog.TipsDialog

/**
 * desc   : 撤回管理员创建公司回调
 */
class SubmitConfirmCallback(private val activity: CreateCompanyActivity) : HttpCallback<HttpData<Any>>(activity) {

    override fun onSucceed(result: HttpData<Any>) {
        TipsDialog.Builder(activity).setMessage("提交成功").setIcon(R.drawable.tips_finish_ic).show()
        activity.postDelayed({
            activity.finish()
        }, 2000)
    }
}
