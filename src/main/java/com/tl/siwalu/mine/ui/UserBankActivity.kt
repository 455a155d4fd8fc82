/*
 * Lets the user view and edit one bank account record: bank name, account number and account
 * holder. On start it asks the server for the saved record and fills the three fields with it. The
 * right title-bar button checks the fields and posts them as a new record. When the save works, a
 * tip dialog is shown; closing it returns RESULT_OK to the caller and ends the screen.
 */
package com.tl.siwalu.mine.ui

import android.view.View
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallback
import com.tl.base.BaseDialog
import com.tl.siwalu.R
import com.tl.siwalu.app.AppActivity
import com.tl.siwalu.http.api.AddBankInfoApi
import com.tl.siwalu.http.api.QueryBankInfoApi
import com.tl.siwalu.http.model.HttpData
import com.tl.siwalu.ui.dialog.TipsDialog
import com.tl.widget.view.ClearEditText

class UserBankActivity : AppActivity() {
    private val bankNameEditText: ClearEditText? by lazy { findViewById(R.id.user_bank_name_edit_view) }
    private val noEditText: ClearEditText? by lazy { findViewById(R.id.user_bank_no_edit_view) }
    private val userNameEditText: ClearEditText? by lazy { findViewById(R.id.user_bank_user_name_edit_view) }

    override fun getLayoutId(): Int {
        return R.layout.activity_user_bank
    }

    override fun initView() {
    }

    override fun onRightClick(view: View) {
        // Each field's text is read as a string at the moment of the click, so edits made after
        // loading are what get saved.
        var bankName = bankNameEditText?.text.toString()
        var no = noEditText?.text.toString()
        var userName = userNameEditText?.text.toString()
        // The checks run in screen order, and only the first empty field gets a toast, so at most
        // one message shows per click.
        if (bankName.isEmpty()) {
            toast("请输入开户行")
            return
        }
        if (no.isEmpty()) {
            toast("请输入账户号码")
            return
        }
        if (userName.isEmpty()) {
            toast("请输入开户人")
            return
        }

        // The field names differ from the API names: the holder name is sent as cardName and the
        // account number as cardNo.
        EasyHttp.post(this).api(AddBankInfoApi().apply {
            this.bankName = bankName
            this.cardName = userName
            this.cardNo = no
        }).request(object : HttpCallback<HttpData<Any>>(this) {
            override fun onSucceed(result: HttpData<Any>) {
                // The activity closes only when this dialog is dismissed, so the user sees the
                // confirmation before leaving.
                TipsDialog.Builder(this@UserBankActivity)
                    .setMessage("保存成功")
                    .setIcon(R.drawable.tips_finish_ic)
                    .addOnDismissListener(object : BaseDialog.OnDismissListener {
                        override fun onDismiss(dialog: BaseDialog) {
                            setResult(RESULT_OK)
                            finish()
                        }
                    })
                    .show()
            }
        })
    }

    override fun initData() {
        // The saved record is loaded before the user edits anything, so the fields show current
        // values.
        requestData()
    }

    private fun requestData() {
        EasyHttp.post(this).api(QueryBankInfoApi()).request(object :
            HttpCallback<HttpData<QueryBankInfoApi.Bean>>(this) {
            override fun onSucceed(result: HttpData<QueryBankInfoApi.Bean>?) {
                // If the response or its data is null, this returns early and leaves the fields as
                // they were.
                var data: QueryBankInfoApi.Bean? = result?.data ?: return
                bankNameEditText?.setText(data?.bankName)
                noEditText?.setText(data?.cardNo)
                userNameEditText?.setText(data?.cardName)
            }
        })
    }
}
