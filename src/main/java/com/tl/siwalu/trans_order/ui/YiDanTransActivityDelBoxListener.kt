/*
 * On confirm, drops one entry from the BOX_SPEC view model's list, hands the shorter list to the
 * presenter, redraws all content rows and re-queries the amount.
 */
package com.tl.siwalu.trans_order.ui

import com.tl.base.BaseDialog
import com.tl.siwalu.trans_order.adapter.YDTransContentAdapter
import com.tl.siwalu.ui.dialog.MessageDialog

class YiDanTransActivityDelBoxListener(private val activity: YiDanTransActivity,
                                       private val position: Int) :MessageDialog.OnListener{
    override fun onConfirm(dialog: BaseDialog?) {
        val item: YDTransContentAdapter.YDTransContentSpecViewModel = activity.presenter.findViewModelByType(
            YDTransContentAdapter.YDTransContentViewType.BOX_SPEC) as YDTransContentAdapter.YDTransContentSpecViewModel
        // position must still index the list; an out-of-range value throws.
        item?.list?.removeAt(position)
        activity.presenter.updateApiCountList(item.list)
        activity.contentAdapter.notifyDataSetChanged()
        activity.queryAmount()
    }

}
