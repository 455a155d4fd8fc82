/*
 * Submits the finished bill when the user confirms the message dialog. It reads the bill number,
 * weight, dry weight, dispatch fee, content and price description fields off the activity. It adds
 * the three chosen price ids and the sell id, and posts them all in one request.
 */
package com.tl.siwalu.order.ui

import com.hjq.http.EasyHttp
import com.tl.base.BaseDialog
import com.tl.siwalu.http.api.sl.SlOrderBillFinishApi
import com.tl.siwalu.ui.dialog.MessageDialog

class FinishBillListener(private val activity: ImOrderBillPriceConfirmActivity) : MessageDialog.OnListener {
    override fun onConfirm(dialog: BaseDialog) {
        EasyHttp.post(activity).api(
            SlOrderBillFinishApi().apply {
                agContents = activity.s_agContentsEt?.text.toString()
                // Each priceId comes from the bean stored by PriceSelectListener, and it is null
                // when no price was picked for that row.
                agPriceId = activity.sAgPriceData?.priceId
                auContents = activity.s_auContentsEt?.text.toString()
                auPriceId = activity.sAuPriceData?.priceId
                billNo = activity.s_billNoEt?.text.toString()
                cuContents = activity.s_cuContentsEt?.text.toString()
                cuPriceId = activity.sCuPriceData?.priceId
                dispatchFee = activity.s_sendAmountEt?.text.toString()
                dryWeight = activity.s_pureWeightEt?.text.toString()
                goodsWeight = activity.s_weightEt?.text.toString()
                priceDesc = activity.s_priceDescEt?.text.toString()
                sellId = activity.sellId
            }
        ).request(EndApiCallback(activity))
    }
}
