/*
 * Runs when the save-success dialog closes. It finishes any open AccountIdentityActivity through
 * the activity manager, then finishes CreateCompanyActivity itself.
 */
package com.tl.siwalu.account.ui

import com.tl.base.BaseDialog
import com.tl.siwalu.manager.ActivityManager

/**
 * description: 单位认证信息保存完成对话框消失回调
 */
internal class SaveCompanyDismissListener(private val activity: CreateCompanyActivity) : BaseDialog.OnDismissListener{
    override fun onDismiss(dialog: BaseDialog?) {
        ActivityManager.getInstance().finishActivity(AccountIdentityActivity::class.java)
        activity.finish()
    }
}
