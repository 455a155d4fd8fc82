/*
 * Returns the name input field of a parent item row, found through that row's view holder on each
 * invocation.
 */
package com.tl.siwalu.storehouse.ui

import androidx.appcompat.widget.AppCompatEditText
import com.tl.siwalu.R

class ShParentNameEtProvider(private val holder: AddStoreHouseActivity.SHParentAdapter.ViewHolder) : () -> AppCompatEditText {
    override fun invoke() :AppCompatEditText{
        return holder.findViewById(R.id.item_add_sh_parent_name_et)
    }
}
