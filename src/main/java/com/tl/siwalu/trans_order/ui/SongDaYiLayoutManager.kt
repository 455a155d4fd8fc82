/*
 * Three-column grid manager that turns off vertical scrolling and leaves horizontal scrolling as
 * the grid reports it.
 */
package com.tl.siwalu.trans_order.ui

import androidx.recyclerview.widget.GridLayoutManager

/**
 * 送达一单
 */
internal class SongDaYiLayoutManager(activity: TransOrderDetailActivity):
        GridLayoutManager(activity, 3){
    override fun canScrollVertically(): Boolean {
        return !super.canScrollVertically()
    }

    override fun canScrollHorizontally(): Boolean {
        // Unlike its sibling managers, this returns the superclass answer as is, which is false
        // for the default vertical grid.
        return super.canScrollHorizontally()
    }
}
