/*
 * A function object that looks up the info row's line view in its holder each time it is invoked.
 */
package com.tl.siwalu.order.ui

import android.view.View
import com.tl.siwalu.R

class InfoViewHolderLineView(private val holder: MonitorDetailActivity.InfoAdapter.ViewHolder) :
    () -> View {
    override fun invoke(): View = holder.findViewById(R.id.item_monitor_detail_info_line_view)
}
