/*
 * Closes only CreateCompanyActivity when the create-success dialog is dismissed; unlike the save
 * flow, it does not finish AccountIdentityActivity.
 */
package com.tl.siwalu.account.ui

import com.tl.base.BaseDialog

/**
 * description: 创建单位成功，消失回调
 */
internal class CompanyCreateDismissListener(private val activity: CreateCompanyActivity) : BaseDialog.OnDismissListener{
    override fun onDismiss(dialog: BaseDialog?) {
        activity.finish()
    }
}
