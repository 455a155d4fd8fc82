package com.tl.siwalu.order.ui

import androidx.recyclerview.widget.LinearLayoutManager

class TopLayoutManager(activity: CreateIMOrderActivity) : LinearLayoutManager(activity){
    // Reports the opposite of the default vertical scroll capability
    override fun canScrollVertically(): Boolean {
        // With the default vertical orientation this is false, so the list never scrolls itself.
        return super.canScrollVertically().not()
    }
}
