/*
 * Applies a currency chosen in the selector dialog. It shows the currency's name in the currency
 * field and stores its code on the activity. It also writes that code into four unit labels, so
 * all of them show the same currency code.
 */
package com.tl.siwalu.order.ui

import com.tl.base.BaseDialog
import com.tl.siwalu.http.api.BsPageApi
import com.tl.siwalu.ui.dialog.BaseDataSelectorDialog

internal class CurrencySelectListener(private val activity: ImOrderBillPriceConfirmActivity) : BaseDataSelectorDialog.OnListener<BsPageApi.Bean>{
    override fun onSelected(dialog: BaseDialog?, data: BsPageApi.Bean) {
        activity.s_currencyMoneyTv?.text = data.name
        // The code is stored, not the name, and the labels below repeat that same code. Any view
        // that is null is skipped by the safe calls.
        activity.currencyMoneyCode = data.code
        activity.s_tcPriceLabel?.text = data.code
        activity.s_cuPortLabel?.text = data.code
        activity.s_agPortLabel?.text = data.code
        activity.s_auPortLabel?.text = data.code
    }
}
