/*
 * Records the exchange picked in the selection dialog. The chosen item is treated as an exchange
 * bean and its name is shown in the tapped text view. The bean is then stored as the cu, ag or au
 * exchange according to that view's id.
 */
package com.tl.siwalu.order.ui

import androidx.appcompat.widget.AppCompatTextView

import com.tl.base.BaseDialog
import com.tl.siwalu.R
import com.tl.siwalu.http.api.sl.SlExchangeAllApi
import com.tl.siwalu.ui.dialog.StringSelectDialog

class ExchangeSelectListener(
    private val textView: AppCompatTextView?,
    private val activity: ImOrderBillPriceConfirmActivity
) :
    StringSelectDialog.OnListener<StringSelectDialog.BaseViewModel> {
    override fun onSelected(dialog: BaseDialog, data: StringSelectDialog.BaseViewModel) {
        // The cast throws if the dialog hands over any other model type.
        val bean = (data as SlExchangeAllApi.Bean)
        textView?.text = bean.exchangeName
        when (textView?.id) {
            R.id.create_im_order_s_cu_exchange_tv -> {
                activity.sCuExchange = bean
            }
            R.id.create_im_order_s_ag_exchange_tv -> {
                activity.sAgExchange = bean
            }
            R.id.create_im_order_s_au_exchange_tv -> {
                activity.sAuExchange = bean
            }
            else -> {
            }
        }
    }
}
