/*
 * A linear layout manager for the bound camera list that reports the opposite of the default
 * vertical scroll ability.
 */
package com.tl.siwalu.order.ui

import androidx.recyclerview.widget.LinearLayoutManager

internal class BindCameraLayoutManager(activity: MonitorOrderDetailActivity) : LinearLayoutManager(activity) {
    override fun canScrollVertically(): Boolean {
        // The default LinearLayoutManager is vertical, so super returns true and this returns
        // false, which stops the list scrolling vertically.
        return !super.canScrollVertically()
    }
}
