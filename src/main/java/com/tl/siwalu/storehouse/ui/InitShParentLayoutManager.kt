/*
 * Vertical list layout that takes the activity as its context and turns off its own vertical
 * scrolling by negating the base class answer.
 */
package com.tl.siwalu.storehouse.ui

import androidx.recyclerview.widget.LinearLayoutManager

class InitShParentLayoutManager(activity: AddStoreHouseActivity) :
    LinearLayoutManager(activity) {
    // Inverts the default: a vertical layout does not scroll vertically
    override fun canScrollVertically(): Boolean {
        return !super.canScrollVertically()
    }
}
