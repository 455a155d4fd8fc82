/*
 * Confirm dialog built on CommonDialog.Builder: it puts a message layout between the title and the
 * buttons. Only the confirm button reaches the optional listener; cancel just dismisses.
 */
package com.tl.siwalu.ui.dialog

import android.content.Context
import android.view.View
import android.widget.TextView

import com.tl.base.BaseDialog
import com.tl.siwalu.R
import com.tl.siwalu.aop.SingleClick

/**
 *    备注：确认对话框：一段消息 + 按钮，只回调确定
 */
class AConfirmDialog {

    class Builder(context: Context) : CommonDialog.Builder<Builder>(context) {

        /**
         * The lazy lookup first runs after init has added the custom layout, so the message view
         * is found inside it.
         */
        private val messageView: TextView? by lazy { findViewById(R.id.tv_a_confirm_message) }

        private var listener: OnListener? = null

        init {
            setCustomView(R.layout.a_confirm_dialog)
        }

        fun setMessage(text: CharSequence?): Builder {
            messageView?.text = text
            return this
        }

        fun setListener(listener: OnListener?): Builder {
            this.listener = listener
            return this
        }

        @SingleClick
        override fun onClick(view: View) {
            when (view.id) {
                R.id.tv_ui_confirm -> {
                    autoDismiss()
                    // The dialog is dismissed before the listener is told, the same order
                    // MessageDialog uses; with no listener, confirm only dismisses.
                    listener?.onConfirm(dialog)
                }
                R.id.tv_ui_cancel -> autoDismiss()
            }
        }
    }

    fun interface OnListener {
        /** 点击确定时回调 */
        fun onConfirm(dialog: BaseDialog?)
    }
}
