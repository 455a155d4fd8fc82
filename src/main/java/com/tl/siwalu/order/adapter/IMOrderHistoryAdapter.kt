/*
 * Shows order-history records from IMOrderHistoryApi.Bean as list rows. onCreateViewHolder returns
 * the same ViewHolder for every view type. Each holder finds its five text views lazily on first
 * use, then fills them from the item at the bound position.
 */
package com.tl.siwalu.order.adapter

import android.content.Context
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatTextView

import com.tl.siwalu.R
import com.tl.siwalu.app.AppAdapter
import com.tl.siwalu.http.api.IMOrderHistoryApi

class IMOrderHistoryAdapter(context: Context) : AppAdapter<IMOrderHistoryApi.Bean>(context) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppViewHolder {
        return ViewHolder()
    }

    inner class ViewHolder : AppViewHolder(R.layout.item_im_order_history) {
        val dateTextView by lazy { findViewById<AppCompatTextView>(R.id.im_order_history_date_text_view) }
        val statusTextView by lazy { findViewById<AppCompatTextView>(R.id.im_order_history_status_text_view) }
        val nameTextView by lazy { findViewById<AppCompatTextView>(R.id.im_order_history_name_text_view) }
        val companyTextView by lazy { findViewById<AppCompatTextView>(R.id.im_order_history_company_text_view) }
        val unitTextView by lazy { findViewById<AppCompatTextView>(R.id.im_order_history_unit_text_view) }

        override fun onBindView(position: Int) {
            val item = getItem(position)
            dateTextView?.text = item.createTime

            // An editStatus of "B" shows the buyer-modified label and "S" the seller-modified
            // label. Any other value clears the text, so a recycled row never keeps an old status.
            statusTextView?.text = when (item.editStatus) {
                "B" -> "买家已修改"
                "S" -> "卖家已修改"
                else -> ""
            }
            nameTextView?.text = item.goodsName
            companyTextView?.text = item.buyerCompanyName

            // Quantity and unit are joined with no separator, so a buyNumber of 5 and a legalUnit
            // of "kg" give "5kg".
            unitTextView?.text = "${item.buyNumber}${item.legalUnit}"
        }

    }
}
