/*
 * Drives a two-step password reset. The user enters an 11-digit phone number and requests an SMS
 * code for the "restPassword" scene, then submits that code with a new password. initData picks
 * the starting step, and getSimcode switches from the phone panel to the code panel and starts the
 * resend countdown. The confirm handler sends the phone, password and code together and closes the
 * screen on success.
 */
package com.tl.siwalu.login.ui

import android.os.CountDownTimer
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallbackProxy
import com.tl.siwalu.R
import com.tl.siwalu.aop.SingleClick
import com.tl.siwalu.app.AppActivity
import com.tl.siwalu.http.api.user.UserRestPasswordApi
import com.tl.siwalu.http.api.user.UserSendSmsApi
import com.tl.siwalu.http.model.HttpData
import com.tl.widget.view.PasswordEditText

/**
 * <p>
 *     desc : 修改密码界面
 * </p>
 *
 */
class ChangePasswordActivity : AppActivity() {
    private val titleTv: AppCompatTextView? by lazy { findViewById(R.id.change_pwd_title_tv) }
    private val phoneEt: AppCompatEditText? by lazy { findViewById(R.id.change_pwd_phone_edit_text) }
    private val sendSimCodeBtn: AppCompatButton? by lazy { findViewById(R.id.change_pwd_send_simcode_btn) }
    /**
     * Shown during the phone-entry step and hidden when simCodeView is shown for the code step.
     */
    val phoneView: View? by lazy { findViewById(R.id.change_pwd_phone_view) }
    val simCodeView: View? by lazy { findViewById(R.id.change_pwd_simcode_view) }
    private val simCodeEt: AppCompatEditText? by lazy { findViewById(R.id.change_pwd_simcode_et) }
    private val getSimcodeBtn: AppCompatTextView? by lazy { findViewById(R.id.change_pwd_get_simcode_btn) }
    private val newPwdEt: PasswordEditText? by lazy { findViewById(R.id.change_pwd_phone_simcode_edit_text) }
    val phoneTipTv: AppCompatTextView?  by lazy { findViewById(R.id.change_pwd_phone_tip_tv) }

    /**
     * Set once in initData; null or empty means the user must type the number.
     */
    private var phoneNumber : String? = null

    companion object {
        const val INTENT_KEY_PHONE_NUMBER = "phoneNumber"
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_change_password
    }

    @SingleClick
    override fun onClick(view: View) {
        when (view.id) {
            // Both send controls run the same request, so the first send and any resend share
            // validation and the countdown.
            sendSimCodeBtn!!.id -> {
                getSimcode()
            }
            getSimcodeBtn!!.id -> {
                getSimcode()
            }
            // Only the code and password are checked here; the phone is whatever the phone field
            // holds, including a prefilled value.
            R.id.change_pwd_simcode_confirm_btn -> {
                val phone: String = phoneEt?.text.toString()
                val simcode: String = simCodeEt?.text.toString()
                val pwd: String = newPwdEt?.text.toString()
                // 请验证验证码是否输入
                if (simcode.isEmpty()) {
                    toast(getString(R.string.need_input_any) + getString(R.string.sim_code))
                    return
                }
                if (pwd.isEmpty()) {
                    toast(getString(R.string.change_password_hint))
                    return
                }

                EasyHttp.post(this)
                    .api(UserRestPasswordApi().apply {
                        this.phone = phone
                        this.password = pwd
                        this.code = simcode
                    })
                    .request(object : HttpCallbackProxy<HttpData<Any>>(this) {
                        override fun onHttpSuccess(result: HttpData<Any>?) {
                            toast(getString(R.string.change_password_complete))
                            finish()
                        }
                    })
            }
            else -> {}
        }

    }

    override fun initView() {
        setOnClickListener(sendSimCodeBtn!!.id, getSimcodeBtn!!.id, R.id.change_pwd_simcode_confirm_btn)
    }

    override fun initData() {
        // Looked up with the string-keyed getString overload, not a resource id.
        phoneNumber = getString(INTENT_KEY_PHONE_NUMBER)
        if (phoneNumber.isNullOrEmpty()) {
            phoneView?.visibility = View.VISIBLE
            simCodeView?.visibility = View.GONE
        } else {
            phoneView?.visibility = View.GONE
            simCodeView?.visibility = View.VISIBLE
            // The field is filled before the click so that getSimcode reads this number; the click
            // runs onClick as if the send button were pressed.
            phoneEt?.setText(phoneNumber)
            sendSimCodeBtn?.performClick()
        }
    }

    private fun getSimcode() {
        // 请验证手机号是否输入
        val phone: String = phoneEt?.text.toString()
        // The number must be exactly 11 characters. Digits are not checked, so "abcdefghijk"
        // passes and a 10-digit number gets the toast.
        if (!phone.isNullOrEmpty() && phone.length == 11) {
            EasyHttp.post(this)
                .api(UserSendSmsApi().apply {
                    this.phone = phoneEt?.text.toString()
                    this.scene = "restPassword"
                })
                .request(object : HttpCallbackProxy<HttpData<Any>>(this) {
                    override fun onHttpSuccess(result: HttpData<Any>?) {
                        toast(getString(R.string.sim_code_send))
                        phoneView?.visibility = View.GONE
                        simCodeView?.visibility = View.VISIBLE
                        // Shows which number the code went to, since the phone panel is now
                        // hidden.
                        phoneTipTv?.text = getString(R.string.sim_code_sended) + " " + phone

                        restartCountdownTime()
                    }
                })
        } else {
            toast(getString(R.string.need_input_correct_phone))
        }
    }
    private var countDownTimer : CountDownTimer? = null
    fun restartCountdownTime() {
        // Cancelling first stops an earlier timer from writing to the button alongside the new
        // one.
        countDownTimer?.cancel()
        countDownTimer = null
        // The first tick gets about 61050 ms, so 61050/1000 − 1 = 60 is shown. The extra 50 ms
        // lets the last tick land near 1050 ms and show 0 before onFinish.
        countDownTimer = object : CountDownTimer(61050, 1000){
            override fun onTick(p0: Long) {
                getSimcodeBtn?.text = getString(R.string.resend_sim_code) + "(${(p0 / 1000 - 1).toInt()})"
                // Set on every tick, so resend stays blocked for the whole countdown.
                getSimcodeBtn?.isEnabled = false
            }

            override fun onFinish() {
                // Restores the plain label and re-enables resend.
                getSimcodeBtn?.text = getString(R.string.resend_sim_code)
                getSimcodeBtn?.isEnabled = true
            }

        }.start()
    }

    override fun onDestroy() {
        countDownTimer?.cancel()
        countDownTimer = null
        super.onDestroy()
    }
}
