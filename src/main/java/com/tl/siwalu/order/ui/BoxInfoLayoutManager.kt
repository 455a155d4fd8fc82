/*
 * A vertical linear layout manager for the box info list on the monitor detail screen, with
 * vertical scrolling turned off.
 */
package com.tl.siwalu.order.ui

import androidx.recyclerview.widget.LinearLayoutManager

class BoxInfoLayoutManager(activity: MonitorDetailActivity) : LinearLayoutManager(activity) {
    // Inverts the default so the vertical list does not scroll by itself
    override fun canScrollVertically(): Boolean = !super.canScrollVertically()
}
