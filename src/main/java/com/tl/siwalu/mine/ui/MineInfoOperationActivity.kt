/*
 * A settings screen for the signed-in user. Taps on its rows open other screens, show agreement
 * pages whose addresses are fetched by code, or run account cancellation and logout behind
 * confirmation dialogs. A switch mirrors the stored user's isExport flag and posts each change to
 * the server, then stores the returned user and asks for roles to be refreshed. The company row
 * first fetches company info, and the approval status in the reply picks the screen to open.
 * Logout signs out of the chat SDK, clears the stored user and the Authorization header, then
 * starts the login screen.
 */
package com.tl.siwalu.mine.ui

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.View
import com.hjq.http.EasyConfig
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallback
import com.tencent.imsdk.v2.V2TIMCallback
import com.tencent.imsdk.v2.V2TIMManager
import com.tl.base.BaseActivity
import com.tl.base.BaseDialog
import com.tl.siwalu.R
import com.tl.siwalu.account.ui.AccountIdentityActivity
import com.tl.siwalu.account.ui.CompanyDetailActivity
import com.tl.siwalu.account.ui.CreateCompanyActivity
import com.tl.siwalu.aop.SingleClick
import com.tl.siwalu.app.AppActivity
import com.tl.siwalu.http.api.EditImportGoodsApi
import com.tl.siwalu.http.api.GetUserInfoApi
import com.tl.siwalu.http.api.NoticePathApi
import com.tl.siwalu.http.api.QueryCompanyInfoApi
import com.tl.siwalu.http.model.HttpData
import com.tl.siwalu.login.ui.LoginActivity
import com.tl.siwalu.manager.ActivityManager
import com.tl.siwalu.manager.UserInfoManager
import com.tl.siwalu.ui.activity.BrowserActivity
import com.tl.siwalu.ui.dialog.MessageDialog
import com.tl.siwalu.ui.dialog.TipsDialog
import com.tl.widget.view.SwitchButton
import com.tl.siwalu.AppObject

class MineInfoOperationActivity : AppActivity() {

    /**
     * Resolved on first access, so the view must already exist then; initView is the first reader.
     * Being nullable, every use goes through a safe call.
     */
    private val importGoodsSwitch: SwitchButton? by lazy {
        findViewById(R.id.import_goods_switch_button)
    }

    @SingleClick
    override fun onClick(view: View) {
        // Only ids registered in initView reach this method; any other id matches no branch and is
        // ignored.
        when (view.id) {
            R.id.auth_list_base_info_view -> startActivityForResult(
                Intent(this, UserInfoActivity::class.java),
                object : BaseActivity.OnActivityCallback {
                    // A RESULT_OK from the profile screen closes this screen as well; any other
                    // result leaves it open.
                    override fun onActivityResult(resultCode: Int, data: Intent?) {
                        if (resultCode == RESULT_OK) {
                            finish()
                        }
                    }
                })
            R.id.auth_list_device_info_view -> startActivity(CarListActivity::class.java)
            R.id.auth_list_account_info_view -> startActivity(UserBankActivity::class.java)
            R.id.auth_list_company_info_view -> {
                // No screen opens here; navigation waits for the company request's reply.
                requestCompanyInfo()
            }
            R.id.auth_list_company_write_off_view -> {
                WriteOffDialog.Builder(this)
                    .setCanceledOnTouchOutside(false)
                    .setTitle("注销账户")
                    .setConfirm("立即注销")
                    .setConfirmColor(Color.parseColor("#FFFF0000"))
                    .setListener(object : WriteOffDialog.OnListener {
                        // Confirming only shows a success tip; logout runs when that tip is
                        // dismissed, not on confirm itself.
                        override fun onConfirm() {
                            TipsDialog.Builder(this@MineInfoOperationActivity).setIcon(R.drawable.tips_finish_ic).setMessage("注销成功")
                                .addOnDismissListener(object : BaseDialog.OnDismissListener {
                                    override fun onDismiss(dialog: BaseDialog?) {
                                        logout()
                                    }

                                })
                                .show()
                        }
                    })
                    .show()
            }
            R.id.info_auth_list_logout_btn -> {
                MessageDialog.Builder(this).setMessage("是否确认退出登录？")
                    .setListener(object : MessageDialog.OnListener {
                        override fun onConfirm(dialog: BaseDialog?) {
                            // Logout starts only after the user confirms; dismissing the dialog
                            // any other way does nothing.
                            logout()
                        }

                    })
                    .show()
            }
            R.id.mine_info_private_agreement_text_view -> {
                requestNoticePath(codeSecret)
            }
            R.id.mine_info_user_agreement_text_view -> {
                requestNoticePath(codeAgreement)
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_mine_info_operation;
    }

    override fun initView() {
        // Checked only when isExport is exactly "1"; a null user or any other value leaves it
        // unchecked. The state is set before the listener is attached, so this initial value does
        // not post a request.
        importGoodsSwitch?.isChecked = UserInfoManager.userInfo?.isExport == "1"
        importGoodsSwitch?.setOnCheckedChangeListener {
            buttonView, isChecked ->
            EasyHttp.post(this).api(
                EditImportGoodsApi().apply {
                    // Maps the boolean to the same "1"/"0" encoding read above, e.g. switching on
                    // sends "1".
                    isExport = if (isChecked) "1" else "0"
                }
            ).request(object : HttpCallback<HttpData<GetUserInfoApi.UserInfoEntity?>?>(this) {
                override fun onSucceed(data: HttpData<GetUserInfoApi.UserInfoEntity?>?) {
                    // The stored user is replaced only when both the response and its payload are
                    // non-null; the roles refresh below runs on every successful reply either way.
                    if (data != null && data.getData() != null) {
                        UserInfoManager.setUserInfo(data.getData())
                    }
                    AppObject.rolesUseCase.notifyRefreshRoles()
                }
            })
        }

        // Registers this activity's onClick for these rows; a view left off this list never
        // triggers its branch.
        setOnClickListener(
            R.id.auth_list_base_info_view,
            R.id.auth_list_device_info_view,
            R.id.auth_list_account_info_view,
            R.id.auth_list_company_info_view,
            R.id.info_auth_list_logout_btn,
            R.id.mine_info_user_agreement_text_view,
            R.id.mine_info_private_agreement_text_view,
            R.id.auth_list_company_write_off_view
        )
    }

    override fun initData() {
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    fun logout() {
        V2TIMManager.getInstance().logout(object : V2TIMCallback {
            override fun onSuccess() {
                // Local user data is cleared only after the first chat logout succeeds; on failure
                // nothing is cleared and an error tip asks the user to retry.
                UserInfoManager.clear()
                // A second logout is issued, and the SDK is uninitialized only when that call
                // succeeds; its errors are ignored.
                V2TIMManager.getInstance().logout(object : V2TIMCallback {
                    override fun onSuccess() {
                        V2TIMManager.getInstance().unInitSDK()
                    }

                    override fun onError(code: Int, desc: String) {}
                })
                // Later requests stop sending the Authorization header.
                EasyConfig.getInstance().removeHeader("Authorization")
                startActivity(LoginActivity::class.java)
                // LoginActivity is started before finishAllActivities is called, and the same
                // class is passed to it.
                ActivityManager.getInstance().finishAllActivities(LoginActivity::class.java)
            }

            override fun onError(code: Int, desc: String) {
                TipsDialog.Builder(this@MineInfoOperationActivity).setIcon(R.drawable.tips_error_ic)
                    .setMessage("退出失败，请重试！")
                    .show()
            }
        })
    }

    private fun requestCompanyInfo() {
        EasyHttp.get(this).api(QueryCompanyInfoApi())
            .request(object : HttpCallback<HttpData<QueryCompanyInfoApi.Bean?>?>(this) {
                override fun onSucceed(data: HttpData<QueryCompanyInfoApi.Bean?>?) {
                    // A null response or a null company bean does nothing, so the tap has no
                    // visible effect.
                    data?.let {
                        val bean = it.data
                        if (bean != null) {
                            val context: Context = this@MineInfoOperationActivity
                            // Routes by approval status: "0" opens identity verification; "1",
                            // "2", "3" and "5" open company creation; "4" opens company details;
                            // any other value only shows a toast.
                            when (bean.approveStatus) {
                                "0" -> {
                                    startActivity(AccountIdentityActivity::class.java)
                                }
                                "1", "2", "3", "5" -> {
                                    val intent = Intent(context, CreateCompanyActivity::class.java)
                                    // toInt cannot fail here because only the four listed digit
                                    // strings reach this branch, e.g. "3" is passed as 3 along
                                    // with the bean.
                                    intent.putExtra(CreateCompanyActivity.INTENT_KEY_TYPE, bean.approveStatus.toInt())
                                    intent.putExtra(
                                        CreateCompanyActivity.INTENT_KEY_COMPANY_DATA,
                                        bean
                                    )
                                    startActivity(intent)
                                }
                                "4" -> {
                                    val intent = Intent(context, CompanyDetailActivity::class.java)
                                    intent.putExtra(CompanyDetailActivity.INTENT_KEY_COMPANY_DATA, bean)
                                    startActivity(intent)
                                }
                                else -> {
                                    toast("未知状态")
                                }
                            }
                        }
                    }

                }

            })
    }

    private fun requestNoticePath(code: String) {
        // Each request asks for exactly one notice code.
        EasyHttp.post(this).api(NoticePathApi().apply {
            noticeCodes = arrayListOf()
            noticeCodes?.add(code)
        })
            .request(object : HttpCallback<HttpData<NoticePathApi.Bean?>?>(this) {
                override fun onSucceed(data: HttpData<NoticePathApi.Bean?>?) {
                    // The code that was sent picks which response field supplies the address. A
                    // null response or field still opens the browser, using the elvis default
                    // instead.
                    if (code == codeAgreement) {
                        BrowserActivity.start(
                            this@MineInfoOperationActivity,
                            data?.data?.USER_AGREE ?: "", "用户协议"
                        )
                    } else if (code == codeSecret) {
                        BrowserActivity.start(
                            this@MineInfoOperationActivity,
                            data?.data?.USER_SECRET ?: "", "隐私政策"
                        )
                    }
                }

            })
    }

    companion object {
        /**
         * These values serve both as the codes sent in requestNoticePath and as the names of the
         * response fields it reads.
         */
        private const val codeAgreement = "USER_AGREE"
        private const val codeSecret = "USER_SECRET"
    }
}
