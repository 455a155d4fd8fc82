/*
 * No-op dismissal listener; closing the tip leaves the screen open.
 */
package com.tl.siwalu.trans_order.ui

import com.tl.siwalu.ui.dialog.TipsDialog

class YiDanTransActivitySaveSuccessListener() : TipsDialog.OnListener {
    override fun onDismiss() {
    }

}
