/*
 * Looks up the nested child RecyclerView inside a child item's view holder by its layout id each
 * time it is invoked.
 */
package com.tl.siwalu.storehouse.ui

import androidx.recyclerview.widget.RecyclerView
import com.tl.siwalu.R

class ShChildChildRecyclerProvider(private val holder: AddStoreHouseActivity.SHChildAdapter.ViewHolder) :
    () -> RecyclerView {
    override fun invoke(): RecyclerView {
        return holder.findViewById(R.id.add_sh_child_child_recycler)
    }
}
