/*
 * Returns the edit button of a parent item row, looked up through that row's view holder.
 */
package com.tl.siwalu.storehouse.ui

import com.hjq.shape.view.ShapeTextView
import com.tl.siwalu.R

class ShParentEditBtnProvider(private val holder: AddStoreHouseActivity.SHParentAdapter.ViewHolder) : ()->ShapeTextView{
    override fun invoke() = holder.findViewById<ShapeTextView>(R.id.add_sh_parent_edit_btn)
}
