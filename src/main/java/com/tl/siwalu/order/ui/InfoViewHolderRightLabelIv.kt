/*
 * A function object that returns the icon image view on the right of an info row, looked up in its
 * holder on every call.
 */
package com.tl.siwalu.order.ui

import androidx.appcompat.widget.AppCompatImageView
import com.tl.siwalu.R

class InfoViewHolderRightLabelIv(private val holder: MonitorDetailActivity.InfoAdapter.ViewHolder) :
    () -> AppCompatImageView {
    override fun invoke(): AppCompatImageView =
        holder.findViewById(R.id.item_monitor_detail_info_icon_iv)
}
