/*
 * Shows a bottom-anchored dialog with two video choices and a cancel button, and passes the chosen
 * option to a registered listener as a position. Init sets the layout, animation and gravity and
 * registers all three button ids. onClick translates the tapped id and then closes the dialog.
 */
package com.tl.siwalu.ui.dialog

import android.content.Context
import android.view.Gravity
import android.view.View
import com.tl.base.BaseDialog
import com.tl.base.action.AnimAction
import com.tl.siwalu.R
import com.tl.siwalu.aop.SingleClick

//选择视频(拍摄还是选择)
class SelectorVideoDialog {
    class Builder(context: Context) : BaseDialog.Builder<Builder?>(context) {
        private var listener: OnListener? = null

        @SingleClick
        override fun onClick(view: View) {
            val id = view.id
            if (id == R.id.dialog_selector_video_camera_btn) {
                listener?.onSelected(dialog, 0)
            } else if (id == R.id.dialog_selector_video_file_btn) {
                listener?.onSelected(dialog, 1)
            } else if (id == R.id.dialog_selector_video_cancel_btn) {
                dismiss()
            }
            // This runs for every tapped id, so each click closes the dialog.
            dismiss()
        }

        fun setOnListener(listener: OnListener): Builder {
            this.listener = listener
            return this
        }

        init {
            setContentView(R.layout.dialog_selector_video)
            setAnimStyle(AnimAction.ANIM_BOTTOM)
            setGravity(Gravity.BOTTOM)

            // 设置点击事件
            setOnClickListener(
                R.id.dialog_selector_video_camera_btn, R.id.dialog_selector_video_file_btn,
                R.id.dialog_selector_video_cancel_btn
            )
        }
    }


    interface OnListener {
        /**
         * 条目选中
         */
        fun onSelected(dialog: BaseDialog?, position: Int)

        /**
         * 取消时
         */
        fun onCancel(dialog: BaseDialog?) {}
    }
}
