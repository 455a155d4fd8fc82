/*
 * Lays out parent rows as a vertical list with its own vertical scrolling turned off; with the
 * default vertical orientation the base class answers true, so this returns false.
 */
package com.tl.siwalu.storehouse.ui

import android.content.Context

import androidx.recyclerview.widget.LinearLayoutManager

class ShParentLinearLayoutManager(context: Context?) :
    LinearLayoutManager(context) {
    // Inverts the default: a vertical layout does not scroll vertically
    override fun canScrollVertically(): Boolean {
        return !super.canScrollVertically()
    }
}
