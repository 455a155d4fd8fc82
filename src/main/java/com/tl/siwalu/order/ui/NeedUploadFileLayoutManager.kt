package com.tl.siwalu.order.ui

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager

class NeedUploadFileLayoutManager(activity: Context) : LinearLayoutManager(activity){
    // Reports the opposite of the default vertical scroll capability
    override fun canScrollVertically(): Boolean {
        // With the default vertical orientation this is false, so the list never scrolls itself.
        return super.canScrollVertically().not()
    }
}
