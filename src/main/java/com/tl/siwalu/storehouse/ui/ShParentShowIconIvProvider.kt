/*
 * Returns the image view that shows the icon of a parent item row, found through that row's view
 * holder when invoked.
 */
package com.tl.siwalu.storehouse.ui

import androidx.appcompat.widget.AppCompatImageView
import com.tl.siwalu.R

class ShParentShowIconIvProvider(private val holder: AddStoreHouseActivity.SHParentAdapter.ViewHolder) : () -> AppCompatImageView {
    override fun invoke(): AppCompatImageView {
        return holder.findViewById(R.id.item_add_sh_parent_show_iv)
    }
}
