/*
 * Applies a port picked in the base-data selector. Its name fills the first-port field, and its
 * code becomes the request's portCode.
 */
package com.tl.siwalu.storehouse.ui

import com.tl.base.BaseDialog
import com.tl.siwalu.http.api.BsPageApi
import com.tl.siwalu.ui.dialog.BaseDataSelectorDialog

internal class PortSelectedListener(private val activity: StoreHouseApplyInActivity) : BaseDataSelectorDialog.OnListener<BsPageApi.Bean> {

    override fun onSelected(dialog: BaseDialog?, data: BsPageApi.Bean) {
        activity.firstPortTv?.text = data.name
        activity.applyInApi?.portCode = data.code
    }
}
