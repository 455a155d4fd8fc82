/*
 * Builds a dialog that requests an SMS verification code and then submits the typed code to the
 * account write-off API. The Builder extends CommonDialog.Builder with a custom layout, and one
 * click handler routes the get-code, confirm and cancel views. A successful code request shows a
 * tip and starts a 60-second countdown that keeps the get-code button disabled. Dismissing the
 * dialog cancels that countdown. Confirm sends the code and, on success, notifies the optional
 * listener before the dialog dismisses itself.
 */
package com.tl.siwalu.mine.ui

import android.content.Context
import android.os.CountDownTimer
import android.view.Gravity
import android.view.View

import com.hjq.http.EasyHttp
import com.hjq.http.listener.OnHttpListener
import com.hjq.shape.view.ShapeTextView
import com.hjq.toast.ToastUtils
import com.tl.base.BaseDialog
import com.tl.base.action.AnimAction
import com.tl.siwalu.R
import com.tl.siwalu.aop.SingleClick
import com.tl.siwalu.http.api.GetWriteOffSimCodeApi
import com.tl.siwalu.http.api.WriteOffAccountApi
import com.tl.siwalu.http.model.HttpData
import com.tl.siwalu.ui.dialog.CommonDialog
import com.tl.siwalu.ui.dialog.TipsDialog
import com.tl.widget.view.ClearEditText

class WriteOffDialog {

    interface OnListener {
        /**
         * 点击了确定按钮
         */
        fun onConfirm()
    }

    class Builder(context: Context) : CommonDialog.Builder<Builder?>(context) {

        private var onListener: OnListener? = null

        /**
         * Held so the dismiss listener can cancel it; each successful code request replaces it
         * with a new timer.
         */
        private var countDownTimer: CountDownTimer? = null

        /**
         * Lazy, so the lookup runs on first access in init, after setCustomView has supplied the
         * layout that holds this view.
         */
        private val getCodeBtn: ShapeTextView? by lazy {findViewById(R.id.write_off_get_code_button)}

        private val simCodeEdit: ClearEditText? by lazy { findViewById(R.id.write_off_code_edit_text) }

        init {
            setCustomView(R.layout.dialog_write_off)
            setAnimStyle(AnimAction.ANIM_BOTTOM)
            setGravity(Gravity.CENTER)

            // Stops a running countdown so its ticks and finish no longer update the button once
            // the dialog is gone.
            addOnDismissListener(object : BaseDialog.OnDismissListener {
                override fun onDismiss(dialog: BaseDialog?) {
                    countDownTimer?.cancel()
                }
            })

            setOnClickListener(getCodeBtn)
        }

        @SingleClick
        override fun onClick(view: View) {
            val viewId = view.id
            if (viewId == getCodeBtn?.id) {
                EasyHttp.post(this.dialog)
                    .api(GetWriteOffSimCodeApi())
                    .request(object: OnHttpListener<HttpData<Any?>?> {
                        override fun onSucceed(result: HttpData<Any?>?) {
                            TipsDialog.Builder(context)
                                .setIcon(R.drawable.tips_finish_ic)
                                .setMessage("验证码已发送")
                                .show()

                            // The label is captured before the countdown changes it, so onFinish
                            // can restore it.
                            val defaultText = getCodeBtn?.text
                            getCodeBtn?.isEnabled = false
                            // 60,000 ms in total with a tick every 1,000 ms.
                            val millisInFuture: Long = (1000 * 60).toLong()
                            countDownTimer = object : CountDownTimer(millisInFuture, 1000) {
                                override fun onTick(millisUntilFinished: Long) {
                                    // 如果当前 WriteOffDialog 可见才去更新 UI 控件
                                    if (isShowing) {
                                        // For example, 45,300 ms left gives 45,300 / 1000 = 45,
                                        // and 45 % 60 = 45, shown as "45" plus the suffix; the
                                        // result always stays within 0–59.
                                        val second = millisUntilFinished / 1000 % 60
                                        getCodeBtn?.text = String.format("%02d", second)  + "秒重新获取"
                                    }
                                }

                                // Runs even when the dialog is hidden, so the button is always
                                // re-enabled with its original text.
                                override fun onFinish() {
                                    getCodeBtn?.text = defaultText
                                    getCodeBtn?.isEnabled = true
                                }
                            }.start()

                        }

                        override fun onFail(e: Exception?) {
                            TipsDialog.Builder(context)
                                .setIcon(R.drawable.tips_error_ic)
                                .setMessage(e?.message?:"短信发送异常")
                                .show()
                        }

                    })
            } else if (viewId == R.id.tv_ui_confirm) {
                val code = simCodeEdit?.text.toString()
                // Empty input stops here with a toast, and no write-off request is sent.
                if (code.isEmpty()) {
                    ToastUtils.show("请输入验证码")
                    return
                }
                EasyHttp.post(this.dialog)
                    .api(WriteOffAccountApi().apply { setCode(code) })
                    .request(object: OnHttpListener<HttpData<Any?>?> {
                        // The listener is told before the dialog closes; with no listener set, the
                        // dialog only dismisses.
                        override fun onSucceed(result: HttpData<Any?>?) {
                            onListener?.onConfirm()
                            autoDismiss()
                        }

                        override fun onFail(e: Exception?) {
                            // On failure the dialog stays open so the user can correct the code
                            // and confirm again.
                            TipsDialog.Builder(context)
                                .setIcon(R.drawable.tips_error_ic)
                                .setMessage(e?.message?: "发生错误")
                                .show()
                        }

                    })

            } else if (viewId == R.id.tv_ui_cancel) {
                // Cancel only dismisses; the dismiss listener then stops any countdown.
                autoDismiss()
            }
        }

        /**
         * Returns the builder so the call can be chained with the other builder setters.
         */
        fun setListener(onListener: OnListener): Builder {
            this.onListener = onListener
            return this
        }
    }
}
