/*
 * Finds the child RecyclerView embedded in a parent item row through that row's view holder on
 * each invocation.
 */
package com.tl.siwalu.storehouse.ui

import androidx.recyclerview.widget.RecyclerView
import com.tl.siwalu.R

class ShParentChildRecyclerProvider(private val holder: AddStoreHouseActivity.SHParentAdapter.ViewHolder) : ()-> RecyclerView{
    override fun invoke() = holder.findViewById<RecyclerView>(R.id.item_add_sh_parent_recycler)
}
