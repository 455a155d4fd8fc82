/*
 * After the company save request succeeds, shows a tips dialog that joins the save-success and
 * awaiting-approval messages. Closing the dialog hands off to SaveCompanyDismissListener, which
 * closes the screens.
 */
package com.tl.siwalu.account.ui

import com.hjq.http.listener.HttpCallbackProxy
import com.tl.siwalu.R
import com.tl.siwalu.http.model.HttpData
import com.tl.siwalu.ui.dialog.TipsDialog

internal class SaveCompanyHttpCallback(private val activity: CreateCompanyActivity) :
    HttpCallbackProxy<HttpData<Any>>(activity) {
    override fun onHttpSuccess(result: HttpData<Any>?) {
        TipsDialog.Builder(activity)
            .setMessage(activity.getString(R.string.save_success)+activity.getString(R.string.wait_approval))
            .setIcon(R.drawable.tips_finish_ic)
            .addOnDismissListener(SaveCompanyDismissListener(activity))
            .show()
    }
}
