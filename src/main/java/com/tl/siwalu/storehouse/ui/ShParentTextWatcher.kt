/*
 * Writes edited text back into the parent adapter's model: each change sets slName on the SlList
 * at the holder's current position, so the field tracks the row even after reordering, and a null
 * text is stored as an empty string.
 */
package com.tl.siwalu.storehouse.ui

import com.tl.siwalu.other.SimpleTextWatcher

class ShParentTextWatcher(
    private val adapter: AddStoreHouseActivity.SHParentAdapter,
    private val holder: AddStoreHouseActivity.SHParentAdapter.ViewHolder
) :
    SimpleTextWatcher() {
    override fun textChanger(text: String?) {
        adapter.getItem(holder.viewHolderPosition).slName =
            text ?: ""
    }
}
