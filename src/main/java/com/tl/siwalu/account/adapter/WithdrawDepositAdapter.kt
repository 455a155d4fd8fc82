/*
 * Lists wallet goods as selectable tiles, each showing the item's price passed through
 * BigDecimalUtils.div followed by the R.string.first text, with at most one tile marked selected.
 */
package com.tl.siwalu.account.adapter

import android.content.Context
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import com.tl.siwalu.R
import com.tl.siwalu.app.AppAdapter
import com.tl.siwalu.http.api.us.UsWalletGoodsPageApi
import com.tl.siwalu.utils.BigDecimalUtils

class WithdrawDepositAdapter constructor(context: Context) :
    AppAdapter<UsWalletGoodsPageApi.Bean>(context) {

    /**
     * -1 matches no position, so nothing is selected; callers must refresh the list after changing
     * it for isSelected to update.
     */
    var selectedPosition = -1    // 选中位置

    inner class ViewHolder : AppViewHolder(R.layout.item_withdraw_deposit) {
        private val textView: AppCompatTextView? by lazy {
            findViewById(R.id.withdraw_deposit_item_text_view)
        }

        override fun onBindView(position: Int) {
            val item = getItem(position)
            // A null price is treated as "0" before div.
            textView?.text = "${(BigDecimalUtils.div(item.price ?: "0"))}${getString(R.string.first)}"
            textView?.isSelected = position == selectedPosition
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppAdapter<UsWalletGoodsPageApi.Bean>.AppViewHolder {
        return ViewHolder()
    }


}
