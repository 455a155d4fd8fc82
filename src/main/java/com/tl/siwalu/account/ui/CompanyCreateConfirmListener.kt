/*
 * When the user confirms the message dialog, posts UcCompanyCreateBackApi with the activity as
 * owner. CompanyCreateHttpCallback handles the response, showing success and then closing the
 * screen.
 */
package com.tl.siwalu.account.ui

import com.hjq.http.EasyHttp
import com.tl.base.BaseDialog
import com.tl.siwalu.http.api.company.UcCompanyCreateBackApi
import com.tl.siwalu.ui.dialog.MessageDialog

/**
 * description: 创建单位回调
 */
internal class CompanyCreateConfirmListener(private val activity: CreateCompanyActivity) : MessageDialog.OnListener{
    override fun onConfirm(dialog: BaseDialog?) {
        EasyHttp.post(activity)
            .api(UcCompanyCreateBackApi())
            .request(CompanyCreateHttpCallback(activity))
    }
}
