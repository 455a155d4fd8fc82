/*
 * A function object that returns the name text view of a box info row, looked up in its holder on
 * every call.
 */
package com.tl.siwalu.order.ui

import androidx.appcompat.widget.AppCompatTextView
import com.tl.siwalu.R

class BoxInfoViewHolderNameTv(private val holder: MonitorDetailActivity.BoxInfoAdapter.ViewHolder) :
    () -> AppCompatTextView {
    override fun invoke(): AppCompatTextView =
        holder.findViewById(R.id.monitor_detail_box_info_name_tv)
}
