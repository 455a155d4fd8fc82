/*
 * Three-column grid for photos with the same inverted scroll check, so the default vertical grid
 * never scrolls vertically.
 */
package com.tl.siwalu.order.ui

import androidx.recyclerview.widget.GridLayoutManager

internal class WuLiWangPhotoGridLayoutManager(activity: SpecialGoodsOrderConfirmActivity): GridLayoutManager(activity, 3) {
    override fun canScrollVertically(): Boolean {
        return !super.canScrollVertically()
    }

}
