/*
 * Binds wallet record rows, each showing a status icon loaded with Glide, the record name, the
 * update time, a signed and colored amount, and the status name. The adapter only supplies
 * ViewHolder, and AppAdapter drives binding by calling onBindView with each position.
 */
package com.tl.siwalu.account.adapter

import android.content.Context
import android.graphics.Color
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.tl.siwalu.R
import com.tl.siwalu.app.AppAdapter
import com.tl.siwalu.app.clearPointZero
import com.tl.siwalu.http.api.us.UsWalletRecordsPageApi
import com.tl.siwalu.http.glide.GlideApp
import com.tl.siwalu.utils.BigDecimalUtils

/**
 * 提现账单适配器
 */
class WithdrawDepositBillAdapter constructor(context: Context) :
    AppAdapter<UsWalletRecordsPageApi.Bean>(context) {

    inner class ViewHolder : AppAdapter<UsWalletRecordsPageApi.Bean>.AppViewHolder(R.layout.item_withdraw_deposit_bill) {

        /**
         * Each view is looked up lazily once per holder and reused on every rebind.
         */
        private val iconIv: AppCompatImageView? by lazy { findViewById(R.id.withdraw_bill_icon_iv) }

        private val fromTv: AppCompatTextView? by lazy { findViewById(R.id.withdraw_bill_from_tv) }

        private val dateTv: AppCompatTextView? by lazy { findViewById(R.id.withdraw_bill_date_tv) }

        private val amountTv: AppCompatTextView? by lazy { findViewById(R.id.withdraw_bill_amount_tv) }

        private val statusTv: AppCompatTextView? by lazy { findViewById(R.id.withdraw_bill_status_tv) }

        override fun onBindView(position: Int) {
            val item = getItem(position)
            // iconIv is forced with !!, so binding throws if the layout lacks that view, while the
            // other views are set with ?.
            GlideApp.with(context).load(item.changeStatusLogo).into(iconIv!!)
            fromTv?.text = item.name
            dateTv?.text = item.updateTime
            val amount = BigDecimalUtils.div(item.changeNum)
            // An amount above zero gets an explicit "+" and one color. Zero and negative amounts
            // go to the else branch, which shows clearPointZero's text as is with the other color,
            // so any minus sign comes from the number itself.
            if (amount.toDouble() > 0.0) {
                amountTv?.text = "+${amount.clearPointZero()}"
                amountTv?.setTextColor(Color.parseColor("#04A174"))
            } else {
                amountTv?.text = amount.clearPointZero()
                amountTv?.setTextColor(Color.parseColor("#EA3149"))
            }
            // The status text comes from the server record as is.
            statusTv?.text = item.changeStatusName
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppAdapter<UsWalletRecordsPageApi.Bean>.AppViewHolder {
        return ViewHolder()
    }


}
