/*
 * Signs a user in with phone and SMS code in a fixed order of calls. sendCode asks for a code for
 * the login scene. login trades phone and code for a token. requestUserInfo then loads the profile
 * with that token. The token must be saved and set as the Authorization header before
 * requestUserInfo runs, because that call depends on it. Both inputs are checked on the device
 * before any request is sent.
 */
package com.tl.siwalu.login.ui

import android.content.Intent
import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import com.hjq.http.EasyConfig
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallbackProxy
import com.tl.siwalu.R
import com.tl.siwalu.aop.SingleClick
import com.tl.siwalu.app.AppActivity
import com.tl.siwalu.home.ui.HomeFragment
import com.tl.siwalu.http.api.GetUserInfoApi
import com.tl.siwalu.http.api.user.UserLoginByCodeApi
import com.tl.siwalu.http.api.user.UserSendSmsApi
import com.tl.siwalu.http.model.HttpData
import com.tl.siwalu.manager.UserInfoManager
import com.tl.siwalu.ui.activity.HomeActivity

/**
 * desc   : 验证码登录界面：手机号收到验证码后登录，保存令牌与用户信息，进入首页
 */
class LoginActivity : AppActivity() {

    private val phoneEt: AppCompatEditText? by lazy { findViewById(R.id.login_phone_et) }
    private val codeEt: AppCompatEditText? by lazy { findViewById(R.id.login_code_et) }

    override fun getLayoutId(): Int = R.layout.activity_login

    override fun initView() {
        setOnClickListener(R.id.login_send_code_btn, R.id.login_commit_btn, R.id.login_forget_password_tv)
    }

    override fun initData() {}

    @SingleClick
    override fun onClick(view: View) {
        // With no phone view, text is null and toString() gives "null", four characters, which
        // then fails the 11-character check.
        val phone = phoneEt?.text.toString()
        when (view.id) {
            R.id.login_send_code_btn -> sendCode(phone)
            R.id.login_commit_btn -> login(phone, codeEt?.text.toString())
            // The typed phone is passed on unchecked to pre-fill the password screen.
            R.id.login_forget_password_tv -> startActivity(
                Intent(this, ChangePasswordActivity::class.java)
                    .putExtra(ChangePasswordActivity.INTENT_KEY_PHONE_NUMBER, phone)
            )
        }
    }

    private fun sendCode(phone: String) {
        // 与修改密码相同：手机号必须是 11 位
        if (phone.length != 11) {
            toast(getString(R.string.need_input_correct_phone))
            return
        }
        EasyHttp.post(this)
            .api(UserSendSmsApi().apply {
                this.phone = phone
                this.scene = "login"
            })
            .request(object : HttpCallbackProxy<HttpData<Any>>(this) {
                override fun onHttpSuccess(result: HttpData<Any>?) {
                    toast(getString(R.string.sim_code_sended))
                }
            })
    }

    private fun login(phone: String, code: String) {
        if (phone.length != 11) {
            toast(getString(R.string.need_input_correct_phone))
            return
        }
        if (code.isEmpty()) {
            toast(getString(R.string.need_input_any) + getString(R.string.sim_code))
            return
        }
        EasyHttp.post(this)
            .api(UserLoginByCodeApi().setPhone(phone).setCode(code))
            .request(object : HttpCallbackProxy<HttpData<String>>(this) {
                override fun onHttpSuccess(result: HttpData<String>?) {
                    // A reply without data ends the flow here, with no message to the user.
                    val token = result?.data ?: return
                    UserInfoManager.saveAuthorization(token)
                    // Added to EasyConfig's common headers so that requestUserInfo and later
                    // requests carry the token; this must happen before requestUserInfo is called.
                    EasyConfig.getInstance().addHeader("Authorization", token)
                    requestUserInfo()
                }
            })
    }

    private fun requestUserInfo() {
        EasyHttp.get(this)
            .api(GetUserInfoApi())
            .request(object : HttpCallbackProxy<HttpData<GetUserInfoApi.UserInfoEntity>>(this) {
                override fun onHttpSuccess(result: HttpData<GetUserInfoApi.UserInfoEntity>?) {
                    // The profile is stored before home opens; a reply without data leaves the
                    // user on this screen, and finish() keeps back navigation from returning to
                    // login.
                    UserInfoManager.setUserInfo(result?.data ?: return)
                    HomeActivity.start(this@LoginActivity, HomeFragment::class.java)
                    finish()
                }
            })
    }
}
