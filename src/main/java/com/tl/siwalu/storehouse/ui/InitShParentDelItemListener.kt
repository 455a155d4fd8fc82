/*
 * Handles confirmation of a delete prompt: top-level entries leave the parent adapter directly,
 * nested ones go through the activity together with their parent item, then the parent list
 * redraws and the activity's selection is cleared.
 */
package com.tl.siwalu.storehouse.ui

import com.tl.base.BaseDialog
import com.tl.siwalu.http.api.storehouse.ShStorehouseAddApi
import com.tl.siwalu.ui.dialog.MessageDialog

class InitShParentDelItemListener(
    private val isChild: Boolean,
    private val activity: AddStoreHouseActivity,
    private val model: ShStorehouseAddApi.SlList,
    private val parentPosition: Int
) : MessageDialog.OnListener {
    override fun onConfirm(dialog: BaseDialog?) {
        if (!isChild) {
            // Matches by equality and stops at the first hit, so at most one entry is removed; if
            // nothing matches, the list is left as it was.
            for ((index, slList) in activity.parentAdapter.data.withIndex()) {
                if (slList == model) {
                    activity.parentAdapter.removeItem(index)
                    break
                }
            }
            activity.parentAdapter.notifyDataSetChanged()
        } else {
            activity.delChildItem(model, activity.parentAdapter.getItem(parentPosition))
            activity.parentAdapter.notifyDataSetChanged()
        }
        activity.selectedShModel = null
    }

}
