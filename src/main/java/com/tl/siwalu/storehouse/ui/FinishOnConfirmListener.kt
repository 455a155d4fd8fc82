/*
 * Finishes the AddStoreHouseActivity when the user confirms a message dialog.
 */
package com.tl.siwalu.storehouse.ui

import com.tl.base.BaseDialog
import com.tl.siwalu.ui.dialog.MessageDialog

class FinishOnConfirmListener(private val activity: AddStoreHouseActivity) :
    MessageDialog.OnListener {
    override fun onConfirm(dialog: BaseDialog?) {
        activity.finish()
    }
}
