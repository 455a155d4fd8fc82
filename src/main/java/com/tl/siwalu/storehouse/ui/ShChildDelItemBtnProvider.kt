/*
 * Returns the delete button of a child item row, found through that row's view holder on each
 * invocation.
 */
package com.tl.siwalu.storehouse.ui

import com.hjq.shape.view.ShapeTextView
import com.tl.siwalu.R

class ShChildDelItemBtnProvider(private val holder: AddStoreHouseActivity.SHChildAdapter.ViewHolder) :
    () -> ShapeTextView {
    override fun invoke(): ShapeTextView {
        return holder.findViewById(R.id.add_sh_child_del_btn)
    }
}
