/*
 * On a successful create request, shows a tips dialog with only the save-success message; the save
 * flow adds the approval notice, this one does not. Dismissing it runs
 * CompanyCreateDismissListener to close the activity.
 */
package com.tl.siwalu.account.ui

import com.hjq.http.listener.HttpCallbackProxy
import com.tl.siwalu.R
import com.tl.siwalu.http.model.HttpData
import com.tl.siwalu.ui.dialog.TipsDialog

/**
 * description: 单位创建成功回调
 */
internal class CompanyCreateHttpCallback(private val activity: CreateCompanyActivity) :
    HttpCallbackProxy<HttpData<Any>>(activity) {
    override fun onHttpSuccess(result: HttpData<Any>?) {
        TipsDialog.Builder(activity)
            .setMessage(activity.getString(R.string.save_success))
            .setIcon(R.drawable.tips_finish_ic)
            .addOnDismissListener(CompanyCreateDismissListener(activity))
            .show()
    }
}
