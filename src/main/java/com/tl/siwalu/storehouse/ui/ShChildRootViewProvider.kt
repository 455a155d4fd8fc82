/*
 * Returns the swipe menu layout at the root of a child item row, found through its view holder
 * when invoked.
 */
package com.tl.siwalu.storehouse.ui

import com.mcxtzhang.swipemenulib.SwipeMenuLayout
import com.tl.siwalu.R

class ShChildRootViewProvider(private val holder: AddStoreHouseActivity.SHChildAdapter.ViewHolder) :
    () -> SwipeMenuLayout {
    override fun invoke(): SwipeMenuLayout {
        return holder.findViewById(R.id.item_add_sh_child_swipe_menu)
    }
}
