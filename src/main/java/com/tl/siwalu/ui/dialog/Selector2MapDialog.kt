/*
 * Shows a bottom-anchored dialog with three map buttons and reports the tapped one to a registered
 * listener as a position number. The Builder's init sets the layout, animation and gravity and
 * registers the three button ids for clicks. onClick then turns the tapped id into a position and
 * closes the dialog.
 */
package com.tl.siwalu.ui.dialog

import android.content.Context
import android.view.Gravity
import android.view.View
import com.tl.base.BaseDialog
import com.tl.base.action.AnimAction
import com.tl.siwalu.R
import com.tl.siwalu.aop.SingleClick

//选择地图APP
class Selector2MapDialog {
    class Builder(context: Context) : BaseDialog.Builder<Builder?>(context) {
        private var listener: OnListener? = null

        @SingleClick
        override fun onClick(view: View) {
            val id = view.id
            // Ids map to positions 0, 1 and 2 in the order the buttons are registered. With no
            // listener set, nothing is reported, but the dialog still closes.
            if (id == R.id.dialog_2_map_tx_map_btn) {
                listener?.onSelected(dialog, 0)
            } else if (id == R.id.dialog_2_map_bd_map_btn) {
                listener?.onSelected(dialog, 1)
            } else if (id == R.id.dialog_2_map_gd_map_btn) {
                listener?.onSelected(dialog, 2)
            }
            dismiss()
        }

        fun setOnListener(listener: OnListener): Builder {
            this.listener = listener
            return this
        }

        init {
            setContentView(R.layout.dialog_selector_2_map)
            setAnimStyle(AnimAction.ANIM_BOTTOM)
            setGravity(Gravity.BOTTOM)

            // 设置点击事件
            setOnClickListener(
                R.id.dialog_2_map_tx_map_btn, R.id.dialog_2_map_bd_map_btn,
                R.id.dialog_2_map_gd_map_btn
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
