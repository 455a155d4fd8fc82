/*
 * Three-column grid for videos; its inverted scroll check means the default vertical grid never
 * scrolls vertically.
 */
package com.tl.siwalu.order.ui

import androidx.recyclerview.widget.GridLayoutManager

internal class WuLiWangVideoGridLayoutManager(activity: SpecialGoodsOrderConfirmActivity): GridLayoutManager(activity, 3) {
    override fun canScrollVertically(): Boolean {
        return !super.canScrollVertically()
    }
}
