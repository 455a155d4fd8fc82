/*
 * When the user confirms the message dialog, it posts a BackCreateCompanyApi request.
 * SubmitConfirmCallback handles the reply.
 */
package com.tl.siwalu.account.ui

import com.hjq.http.EasyHttp
import com.tl.base.BaseDialog
import com.tl.siwalu.http.api.BackCreateCompanyApi
import com.tl.siwalu.ui.dialog.MessageDialog

/**
 * desc   : 点击确定后提交请求
 */
class ConfirmListener(private val activity: CreateCompanyActivity) : MessageDialog.OnListener {

    override fun onConfirm(dialog: BaseDialog?) {
        EasyHttp.post(activity).api(BackCreateCompanyApi()).request(SubmitConfirmCallback(activity))
    }
}
