/*
 * Shows a centered dialog with a web page in a BrowserView and two buttons, and reports which
 * button was tapped through an optional listener. The init block sets the layout, gravity, web
 * client and click targets. url() and onListener() then configure the dialog and return the
 * builder so calls can be chained. Either button dismisses the dialog before calling the listener.
 */
package com.tl.siwalu.ui.dialog

import android.content.Context
import android.view.Gravity
import android.view.View
import com.tl.base.BaseDialog
import com.tl.siwalu.R
import com.tl.siwalu.aop.SingleClick
import com.tl.siwalu.widget.BrowserView
import com.tl.siwalu.widget.BrowserView.BrowserViewClient

class AgreementByStartDialog {

    class Builder(context: Context) :
        BaseDialog.Builder<Builder>(context) {

        private var onListener: OnListener? = null
        /**
         * Looked up on first use, which comes after setContentView in init. If the layout lacks
         * this id the value is null, and url() then loads nothing.
         */
        private val webView: BrowserView? by lazy { findViewById(R.id.agreement_by_start_browser_view) }

        init {
            setContentView(R.layout.dialog_agreement_by_start)
            setGravity(Gravity.CENTER)
            // This is called on the BrowserView class, not on this view instance.
            BrowserView.setNeedJumpOtherWebView(true)
            webView?.webViewClient = BrowserViewClient()
            setOnClickListener(R.id.agreement_by_cancel_btn, R.id.agreement_by_confirm_btn)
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
                R.id.agreement_by_cancel_btn -> {
                    dismiss()
                    onListener?.onCancel()
                }
                R.id.agreement_by_confirm_btn -> {
                    dismiss()
                    onListener?.agreement()
                }
            }
        }
    }

    interface OnListener {
        fun agreement()

        fun onCancel()
    }

}
