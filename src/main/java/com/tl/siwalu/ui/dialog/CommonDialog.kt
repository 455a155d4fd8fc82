/*
 * Base builder for the app's standard dialogs: a shared layout with a title, a container for a
 * subclass layout, and cancel and confirm buttons. Subclasses call setCustomView from their own
 * construction. Both buttons report to the builder's onClick, where each subclass handles the two
 * ids. The self-typed generic B lets every setter return the subclass type so calls can be
 * chained.
 */
package com.tl.siwalu.ui.dialog

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.annotation.ColorInt
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes

import com.tl.base.BaseDialog
import com.tl.base.action.AnimAction
import com.tl.siwalu.R

/**
 *    备注：项目通用对话框：标题 + 自定义内容 + 取消/确定按钮，子类在 onClick 里处理 tv_ui_cancel / tv_ui_confirm
 */
class CommonDialog {

    /**
     * Every setter returns this cast to B. That matches the real type only when a subclass passes
     * its own class as B, as AConfirmDialog and MessageDialog do.
     */
    @Suppress("UNCHECKED_CAST")
    open class Builder<B : Builder<B>?>(context: Context) : BaseDialog.Builder<B>(context) {

        private val containerLayout: ViewGroup? by lazy { findViewById(R.id.ll_ui_container) }
        private val titleView: TextView? by lazy { findViewById(R.id.tv_ui_title) }
        private val cancelView: TextView? by lazy { findViewById(R.id.tv_ui_cancel) }
        private val confirmView: TextView? by lazy { findViewById(R.id.tv_ui_confirm) }

        init {
            // The content view must be set before any lazy view is read. setOnClickListener reads
            // cancelView and confirmView right here, which triggers their lookups in this layout.
            setContentView(R.layout.common_dialog)
            setAnimStyle(AnimAction.ANIM_SCALE)
            setOnClickListener(cancelView, confirmView)
        }

        /** 子类以可空类型（Builder?）作泛型参数时，链式调用仍得到非空的 Builder */
        override fun setCanceledOnTouchOutside(cancel: Boolean): B & Any {
            super.setCanceledOnTouchOutside(cancel)
            return this as (B & Any)
        }

        /** 把子类的布局放进标题和按钮之间 */
        fun setCustomView(@LayoutRes id: Int): B & Any {
            // Inflating with the container as parent but without attaching gives the child the
            // container's layout params; addView then attaches it.
            val view: View = LayoutInflater.from(context).inflate(id, containerLayout, false)
            containerLayout?.addView(view)
            return this as (B & Any)
        }

        /** 标题为空时不显示标题栏 */
        fun setTitle(text: CharSequence?): B & Any {
            titleView?.text = text
            // Null and empty both hide the title: setTitle("") gives GONE, setTitle("Hint") gives
            // VISIBLE.
            titleView?.visibility = if (text.isNullOrEmpty()) View.GONE else View.VISIBLE
            return this as (B & Any)
        }

        fun setConfirm(@StringRes id: Int): B & Any {
            // Resolves the string resource, then follows the same null-or-empty hiding rule as the
            // text version.
            return setConfirm(getString(id))
        }

        /** 传 null 或空字符串时隐藏确定按钮 */
        fun setConfirm(text: CharSequence?): B & Any {
            confirmView?.text = text
            confirmView?.visibility = if (text.isNullOrEmpty()) View.GONE else View.VISIBLE
            return this as (B & Any)
        }

        /** 传 null 或空字符串时隐藏取消按钮 */
        fun setCancel(text: CharSequence?): B & Any {
            cancelView?.text = text
            cancelView?.visibility = if (text.isNullOrEmpty()) View.GONE else View.VISIBLE
            return this as (B & Any)
        }

        fun setConfirmColor(@ColorInt color: Int): B & Any {
            confirmView?.setTextColor(color)
            return this as (B & Any)
        }

        /** 按钮点击后关闭对话框 */
        fun autoDismiss() {
            // Subclass button handlers call this; it dismisses without any condition.
            dismiss()
        }
    }
}
