/*
 * Builds a loading dialog from the wait_dialog layout with a toast animation, no background dim
 * and no cancel; setMessage fills its message view from a string resource or text and hides that
 * view for null.
 */
package com.tl.siwalu.ui.dialog

import android.content.Context
import android.view.View
import android.widget.TextView

import androidx.annotation.StringRes

import com.tl.base.BaseDialog
import com.tl.siwalu.R

/**
 *    备注：加载等待弹窗
 */
class WaitDialog {

    class Builder(context: Context) : BaseDialog.Builder<Builder?>(context) {

        /** 提示消息 */
        private val messageView: TextView? by lazy { findViewById(R.id.tv_wait_message) }

        init {
            setContentView(R.layout.wait_dialog)
            setAnimStyle(android.R.style.Animation_Toast)
            setBackgroundDimEnabled(false)
            setCancelable(false)
        }

        fun setMessage(@StringRes id: Int): Builder? {
            return setMessage(getString(id))
        }

        fun setMessage(text: CharSequence?): Builder? {
            messageView?.text = text
            // Only null hides the view; an empty string keeps it visible with no text.
            messageView?.visibility = if (text == null) View.GONE else View.VISIBLE
            return this
        }
    }
}
