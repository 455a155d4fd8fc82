/*
 * Shows a centered dialog with the ANIM_BOTTOM animation style that loads a web page and asks the
 * user to accept or cancel. The init block wires up the layout, web client and the two click
 * targets. The chained url() and onListener() calls then supply the page and the callback. Unlike
 * AgreementByStartDialog, each button calls the listener before dismissing the dialog.
 */
package com.tl.siwalu.ui.dialog

import android.content.Context
import android.view.Gravity
import android.view.View
import com.tl.base.BaseDialog
import com.tl.base.action.AnimAction
import com.tl.siwalu.R
import com.tl.siwalu.aop.SingleClick
import com.tl.siwalu.widget.BrowserView
import com.tl.siwalu.widget.BrowserView.BrowserViewClient

class AgreementDialog {

    class Builder(context: Context) :
        BaseDialog.Builder<Builder>(context) {

        private var onListener: OnListener? = null
        /**
         * Found lazily, once setContentView has run in init. A missing id yields null, so url()
         * does nothing.
         */
        private val webView: BrowserView? by lazy { findViewById(R.id.agreement_web_view) }

        init {
            setContentView(R.layout.dialog_agreement)
            setAnimStyle(AnimAction.ANIM_BOTTOM)
            setGravity(Gravity.CENTER)
            BrowserView.setNeedJumpOtherWebView(true)
            webView?.webViewClient = BrowserViewClient()

            setOnClickListener(R.id.agreement_cancel, R.id.agreement_confirm)
        }

        /**
         * 加载网页地址
         */
        fun url(url: String): Builder {
            webView?.loadUrl(url)
            return this
        }

        /**
         * 接口回调
         */
        fun onListener(onListener: OnListener): Builder {
            this.onListener = onListener
            return this
        }

        @SingleClick override fun onClick(view: View) {
            when (view.id) {
                R.id.agreement_cancel -> {
                    // The listener runs while the dialog is still showing, and dismiss follows.
                    onListener?.onCancel()
                    dismiss()
                }
                R.id.agreement_confirm -> {
                    onListener?.agreement()
                    dismiss()
                }
            }
        }

    }

    interface OnListener {
        fun agreement()

        fun onCancel()
    }
}
