/*
 * Bottom popup with a delete action; tapping it reports index 0 to the listener set through
 * setOnItemClickListener.
 */
package com.tl.siwalu.ui.dialog

import android.content.Context
import android.view.Gravity
import android.view.View

import com.tl.siwalu.R

import razerdp.basepopup.BasePopupWindow

/**
 *    备注：我的视频详情的操作菜单，条目位置 0 = 删除
 */
class MyVideoDetailOperationPop(context: Context) : BasePopupWindow(context) {

    private var listener: OnItemClickListener? = null

    init {
        setContentView(R.layout.my_video_detail_operation_pop)
        setPopupGravity(Gravity.BOTTOM)
        findViewById<View>(R.id.tv_my_video_detail_operation_delete)?.setOnClickListener {
            // Index 0 is the only action wired here; with no listener the tap does nothing.
            listener?.onItemClick(0)
        }
    }

    fun setOnItemClickListener(listener: OnItemClickListener?) {
        this.listener = listener
    }

    interface OnItemClickListener {
        /** 点击了第 position 个操作 */
        fun onItemClick(position: Int)
    }
}
