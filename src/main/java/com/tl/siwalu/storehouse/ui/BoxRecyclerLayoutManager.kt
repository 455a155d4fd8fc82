/*
 * Linear layout for the apply-in box list; with the default vertical orientation it reports that
 * it cannot scroll vertically.
 */
package com.tl.siwalu.storehouse.ui

import androidx.recyclerview.widget.LinearLayoutManager

internal class BoxRecyclerLayoutManager(activity: StoreHouseApplyInActivity): LinearLayoutManager(activity) {
    /**
     * 重写canScrollVertically方法，返回与默认值相反的结果
     */
    override fun canScrollVertically() = !super.canScrollVertically()
}
