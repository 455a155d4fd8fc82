/*
 * Builds a dialog that announces a switch to work or game mode, with a header image, a mode name
 * and tip text. mode() stores the text and fills the views. Each press of the next button then
 * replaces the tip with the next 45-character slice and hides the button on the final slice.
 */
package com.tl.siwalu.home.ui

import android.content.Context
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.hjq.shape.view.ShapeTextView
import com.tl.base.BaseDialog
import com.tl.siwalu.R
import com.tl.siwalu.aop.SingleClick
import com.tl.siwalu.http.glide.GlideApp

/**
 * 类名：AppModeChangedDialog
 */
class AppModeChangedDialog {

    class Builder(context: Context) : BaseDialog.Builder<Builder>(context) {

        private val topIv: AppCompatImageView? by lazy { findViewById(R.id.app_mode_changed_top_iv) }
        private val nameTv: AppCompatTextView? by lazy { findViewById(R.id.app_mode_changed_name_tv) }
        private val tipTv: AppCompatTextView? by lazy { findViewById(R.id.app_mode_changed_tip_tv) }
        private val nextBtn: ShapeTextView? by lazy { findViewById(R.id.app_mode_changed_next_btn) }

        private var content = ""
        /**
         * Index of the next slice to show; slice n starts at character n*45.
         */
        private var curShowPage = 0

        init {
            // This must run first, because the lazy view fields look up their views in this
            // layout.
            setContentView(R.layout.dialog_app_mode_changed)
            setOnClickListener(nextBtn!!.id)
        }

        fun mode(mode: String, content: String): Builder {
            this.content = content
            // Text that fits in one 45-character slice needs no paging, so the button is hidden.
            if (content.length <= 45) {
                nextBtn?.visibility = View.GONE
            }
            // Any other mode value only stores content and leaves the header views as the layout
            // set them.
            if (mode == "work") {
                GlideApp.with(context).load(R.drawable.ic_work_dialog_top).into(topIv!!)
                nameTv?.text = getString(R.string.work_mode)
                tipTv?.text = content
            } else if (mode == "game") {
                GlideApp.with(context).load(R.drawable.ic_happy_dialog_top).into(topIv!!)
                nameTv?.text = getString(R.string.happy_mode)
                tipTv?.text = content
            }
            return this
        }

        // Pages through the content 45 characters at a time
        @SingleClick
        override fun onClick(view: View) {
            val id = view.id
            if (nextBtn != null && id == nextBtn?.id) {
                val lastEnd = if (curShowPage == 0) {
                    45
                } else {
                    // With 100 characters, the second press ends at 90; the third finds 135 is not
                    // below 100, so it ends at 100.
                    if ((curShowPage + 1) * 45 < content.length) {
                        (curShowPage + 1) * 45
                    } else {
                        nextBtn?.visibility = View.GONE
                        content.length
                    }
                }
                // The start is always curShowPage*45, so the slices follow on without gaps.
                val result = content.substring(curShowPage * 45, lastEnd)
                tipTv?.text = result
                curShowPage += 1
            }
        }
    }

}
