/*
 * A function object that returns the right text view of an info row, looked up in its holder on
 * every call.
 */
package com.tl.siwalu.order.ui

import androidx.appcompat.widget.AppCompatTextView
import com.tl.siwalu.R

class InfoViewHolderRightTv(private val holder: MonitorDetailActivity.InfoAdapter.ViewHolder) :
    () -> AppCompatTextView {
    override fun invoke(): AppCompatTextView =
        holder.findViewById(R.id.item_monitor_detail_info_right_tv)
}
