/*
 * Applies a type chosen in the string dialog to the cu, ag or au row, picked by the id of the
 * tapped text view. The name is shown in that view and stored on the activity. The row's exchange
 * choice is set to null, and its exchange, date and price texts are emptied.
 */
package com.tl.siwalu.order.ui

import androidx.appcompat.widget.AppCompatTextView

import com.tl.base.BaseDialog
import com.tl.siwalu.R
import com.tl.siwalu.ui.dialog.StringSelectDialog

class SpecialTypeSelectListener(
    private val textView: AppCompatTextView?,
    private val activity: ImOrderBillPriceConfirmActivity
) :
    StringSelectDialog.OnListener<StringSelectDialog.BaseViewModel> {
    override fun onSelected(dialog: BaseDialog, data: StringSelectDialog.BaseViewModel) {
        textView?.setText(data._name)
        // A null or unmatched view id falls to the empty else branch, so only the view's text
        // changes.
        when (textView?.id) {
            R.id.create_im_order_s_cu_type_tv -> {
                activity.sCuType = data._name
                activity.sCuExchange = null
                activity.s_cuExchangeTv?.text = ""
                activity.s_cuDateTv?.text = ""
                activity.s_cuPriceTv?.text = ""
            }
            R.id.create_im_order_s_ag_type_tv -> {
                activity.sAgType = data._name
                activity.sAgExchange = null
                activity.s_agExchangeTv?.text = ""
                activity.s_agDateTv?.text = ""
                activity.s_agPriceTv?.text = ""
            }
            R.id.create_im_order_s_au_type_tv -> {
                activity.sAuType = data._name
                activity.sAuExchange = null
                activity.s_auExchangeTv?.text = ""
                activity.s_auDateTv?.text = ""
                activity.s_auPriceTv?.text = ""
            }
            else -> {
            }
        }
    }
}
