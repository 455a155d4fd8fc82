/*
 * A function object that looks up the box info row's line view in its holder each time it is
 * invoked.
 */
package com.tl.siwalu.order.ui

import android.view.View
import com.tl.siwalu.R

class BoxInfoViewHolderLineView(private val holder: MonitorDetailActivity.BoxInfoAdapter.ViewHolder) :
    () -> View {
    override fun invoke(): View = holder.findViewById(R.id.monitor_detail_box_info_line_view)
}
