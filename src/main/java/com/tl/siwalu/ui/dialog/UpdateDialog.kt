/*
 * Update prompt that shows an update log; its update button opens the download URL in another app
 * through ACTION_VIEW. In forced mode the close button is hidden, back can't cancel, and the
 * dialog stays up after the link opens.
 */
package com.tl.siwalu.ui.dialog

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView

import com.tl.base.BaseDialog
import com.tl.base.action.AnimAction
import com.tl.siwalu.R
import com.tl.siwalu.aop.SingleClick

/**
 *    备注：版本更新对话框，更新按钮用浏览器打开下载地址
 */
class UpdateDialog {

    class Builder(context: Context) : BaseDialog.Builder<Builder>(context) {

        private val contentView: TextView? by lazy { findViewById(R.id.tv_update_content) }
        private val closeView: TextView? by lazy { findViewById(R.id.tv_update_close) }

        private var downloadUrl: String? = null

        /** 是否强制更新 */
        private var forceUpdate = false

        init {
            setContentView(R.layout.update_dialog)
            setAnimStyle(AnimAction.ANIM_SCALE)
            // Outside touch never closes this dialog; back still can unless setForceUpdate(true)
            // turns cancelling off.
            setCanceledOnTouchOutside(false)
            setOnClickListener(R.id.btn_update_update, R.id.tv_update_close)
        }

        fun setDownloadUrl(url: String?): Builder {
            downloadUrl = url
            return this
        }

        fun setUpdateLog(text: CharSequence?): Builder {
            contentView?.text = text
            // A null or empty log hides the text view.
            contentView?.visibility = if (text.isNullOrEmpty()) View.GONE else View.VISIBLE
            return this
        }

        /** 强制更新时不能关闭 */
        fun setForceUpdate(force: Boolean): Builder {
            forceUpdate = force
            closeView?.visibility = if (force) View.GONE else View.VISIBLE
            // Forced mode also disables back-key cancelling; passing false restores both the close
            // button and cancelling.
            setCancelable(!force)
            return this
        }

        @SingleClick
        override fun onClick(view: View) {
            when (view.id) {
                R.id.tv_update_close -> dismiss()
                R.id.btn_update_update -> {
                    val url = downloadUrl
                    // With no URL the button does nothing and the dialog stays open.
                    if (url.isNullOrEmpty()) {
                        return
                    }
                    try {
                        // If no installed app can handle the link, ActivityNotFoundException is
                        // caught below and the method returns early.
                        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                    } catch (e: ActivityNotFoundException) {
                        // 没有可以打开链接的应用，对话框保持显示
                        return
                    }
                    // Only an optional update closes after the link opens; a forced one stays on
                    // screen.
                    if (!forceUpdate) {
                        dismiss()
                    }
                }
            }
        }
    }
}
