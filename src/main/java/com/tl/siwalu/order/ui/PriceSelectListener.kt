/*
 * Handles a price picked in the exchange price dialog for the cu, ag or au row, chosen by the
 * tapped view's id. It fills that row's price and month texts and keeps the whole bean, whose
 * priceId ConfirmBillListener later sends with the bill.
 */
package com.tl.siwalu.order.ui

import androidx.appcompat.widget.AppCompatTextView

import com.tl.base.BaseDialog
import com.tl.siwalu.R
import com.tl.siwalu.app.clearPointZero
import com.tl.siwalu.http.api.sl.SlExchangePriceApi
import com.tl.siwalu.ui.dialog.ExchangePriceSelectDialog

// 选择价格
class PriceSelectListener(
    private val textView: AppCompatTextView?,
    private val activity: ImOrderBillPriceConfirmActivity
) : ExchangePriceSelectDialog.OnListener<SlExchangePriceApi.Bean> {

    override fun onSelected(dialog: BaseDialog?, data: SlExchangePriceApi.Bean) {
        // Any other view id changes nothing.
        when (textView?.id) {
            R.id.create_im_order_s_cu_price_tv -> {
                activity.s_cuPriceTv?.text = data.price?.clearPointZero()
                // A missing priceMon shows as an empty date.
                activity.s_cuDateTv?.text = data.priceMon ?: ""
                activity.sCuPriceData = data
            }
            R.id.create_im_order_s_ag_price_tv -> {
                activity.s_agPriceTv?.text = data.price?.clearPointZero()
                activity.s_agDateTv?.text = data.priceMon ?: ""
                activity.sAgPriceData = data
            }
            R.id.create_im_order_s_au_price_tv -> {
                activity.s_auPriceTv?.text = data.price?.clearPointZero()
                activity.s_auDateTv?.text = data.priceMon ?: ""
                activity.sAuPriceData = data
            }
            else -> {
            }
        }
    }
}
