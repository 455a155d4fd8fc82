package com.tl.siwalu.trans_order.ui

import androidx.recyclerview.widget.LinearLayoutManager

class YiDanTransActivityNeedUploadLayoutManager(activity: YiDanTransActivity) : LinearLayoutManager(activity) {
    // Vertical scrolling is turned off for this list
    override fun canScrollVertically(): Boolean {
        // With the default vertical orientation, super returns true, so this returns false.
        return !super.canScrollVertically()
    }
}
