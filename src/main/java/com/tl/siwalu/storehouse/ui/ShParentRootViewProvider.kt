/*
 * Returns the swipe menu layout at the root of a parent item row, found through its view holder
 * when invoked.
 */
package com.tl.siwalu.storehouse.ui

import com.mcxtzhang.swipemenulib.SwipeMenuLayout
import com.tl.siwalu.R

class ShParentRootViewProvider(private val holder: AddStoreHouseActivity.SHParentAdapter.ViewHolder) : ()-> SwipeMenuLayout{
    override fun invoke(): SwipeMenuLayout {
        return holder.findViewById(R.id.item_add_sh_parent_swipe_menu)
    }
}
