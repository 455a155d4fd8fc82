/*
 * A vertical linear layout manager for the goods list on the monitor detail screen, with vertical
 * scrolling turned off.
 */
package com.tl.siwalu.order.ui

import androidx.recyclerview.widget.LinearLayoutManager

class GoodsLayoutManager(activity: MonitorDetailActivity) : LinearLayoutManager(activity) {
    // Inverts the default so the vertical list does not scroll by itself
    override fun canScrollVertically(): Boolean = !super.canScrollVertically()
}
