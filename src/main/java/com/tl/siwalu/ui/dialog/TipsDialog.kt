/*
 * Toast-like tip dialog with an icon and a message, no background dim, and no cancelling. The
 * builder is itself a Runnable that dismisses the dialog DURATION ms after show. The dismiss
 * listener removes the pending runnable before notifying the listener, so a dialog closed early
 * gets no late dismiss.
 */
package com.tl.siwalu.ui.dialog

import android.content.Context
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.DrawableRes

import com.tl.base.BaseDialog
import com.tl.siwalu.R

/**
 *    备注：提示对话框，像 Toast 一样显示一会儿后自动关闭
 */
class TipsDialog {

    class Builder(context: Context) : BaseDialog.Builder<Builder>(context), Runnable {

        private val iconView: ImageView? by lazy { findViewById(R.id.iv_tips_icon) }
        private val messageView: TextView? by lazy { findViewById(R.id.tv_tips_message) }

        private var listener: OnListener? = null

        init {
            setContentView(R.layout.tips_dialog)
            setAnimStyle(android.R.style.Animation_Toast)
            setBackgroundDimEnabled(false)
            // Back and outside touch can't close it, so only the timer or code dismisses it.
            setCancelable(false)
            addOnDismissListener(object : BaseDialog.OnDismissListener {
                override fun onDismiss(dialog: BaseDialog?) {
                    // The pending timer is cleared on every dismissal, whether it came from the
                    // timer or from code.
                    removeCallbacks(this@Builder)
                    listener?.onDismiss()
                }
            })
        }

        fun setIcon(@DrawableRes id: Int): Builder {
            iconView?.setImageResource(id)
            return this
        }

        fun setMessage(text: CharSequence?): Builder {
            messageView?.text = text
            return this
        }

        fun setListener(listener: OnListener?): Builder {
            this.listener = listener
            return this
        }

        /** 显示后开始计时，到时自动关闭 */
        override fun show(): BaseDialog? {
            val dialog = super.show()
            if (isShowing) {
                // The timer starts only if the dialog actually appeared; 2000 ms later run()
                // closes it.
                postDelayed(this, DURATION)
            }
            return dialog
        }

        override fun run() {
            // Skips dismissing when the dialog was already closed before the delay ran out.
            if (isShowing) {
                dismiss()
            }
        }
    }

    interface OnListener {
        /** 提示框关闭时回调 */
        fun onDismiss()
    }

    companion object {
        /** 显示时长（毫秒） */
        private const val DURATION = 2000L
    }
}
