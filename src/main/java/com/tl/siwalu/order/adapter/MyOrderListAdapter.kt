/*
 * Binds each order record from the pay-page API to one row of the my-order list. It fills the text
 * fields with date, order number, goods, amounts, quantity and address, then picks a status icon
 * and the pay button's visibility from the pay status code. Each view in the holder is looked up
 * only on first use and then cached.
 */
package com.tl.siwalu.order.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.tl.siwalu.R
import com.tl.siwalu.app.AppAdapter
import com.tl.siwalu.http.api.sl.SlOrderPayPageApi
import com.tl.siwalu.utils.BigDecimalUtils

class MyOrderListAdapter(context: Context) : AppAdapter<SlOrderPayPageApi.Bean>(context) {
    /**
     * Every view type gets the same holder, so all rows share one layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppViewHolder {
        return ViewHolder()
    }

    inner class ViewHolder : AppViewHolder(R.layout.item_my_order_list) {
        /**
         * The lookup runs on first access and is cached for the holder's life; a missing id gives
         * null, and every later `?.` call skips that view.
         */
        private val dateTv: AppCompatTextView? by lazy {
            findViewById(R.id.my_order_list_date_tv)
        }
        private val statusImageView: AppCompatImageView? by lazy {
            findViewById(R.id.my_order_list_status_iv)
        }
        private val orderNumberTv: AppCompatTextView? by lazy {
            findViewById(R.id.my_order_list_order_number_tv)
        }
        private val goodsNameTv: AppCompatTextView? by lazy {
            findViewById(R.id.my_order_list_goods_name_tv)
        }
        private val allPriceTv: AppCompatTextView? by lazy {
            findViewById(R.id.my_order_list_all_price_tv)
        }
        private val specNameTv: AppCompatTextView? by lazy {
            findViewById(R.id.my_order_list_spec_name_tv)
        }
        private val specCountTv: AppCompatTextView? by lazy {
            findViewById(R.id.my_order_list_spec_count_tv)
        }
        private val addressTv: AppCompatTextView? by lazy {
            findViewById(R.id.my_order_list_address_tv)
        }
        private val amountTv: AppCompatTextView? by lazy {
            findViewById(R.id.my_order_list_amount_tv)
        }
        private val payButton: AppCompatButton? by lazy {
            findViewById(R.id.my_order_list_pay_button)
        }

        override fun onBindView(position: Int) {
            val item = getItem(position)

            // The full-width colon joins the localized label to the raw confirm time.
            dateTv?.text = "${getString(R.string.order_date)}：${item.confirmTime}"
            orderNumberTv?.text = item.orderNo
            goodsNameTv?.text = item.goodsName
            allPriceTv?.text =
                "￥${BigDecimalUtils.div(item.goodsPriceSum)}"
            // The number and unit are joined with no separator, so 3 and "kg" show as "3kg".
            specNameTv?.text = "${item.buyNumber}${item.legalUnit}"
            // If the address object is null, the text is set to null and the field shows empty.
            addressTv?.text = item.slAddress?.buyAddress
            amountTv?.text = "￥${BigDecimalUtils.div(item.goodsPriceBefore)}"

            // Codes other than B, F and W clear the icon and hide the pay button, so a recycled row
            // keeps nothing from its previous bind.
            when (item.sellPayStatus) {
                //已结束
                "B" -> {
                    statusImageView?.setImageResource(R.drawable.ic_my_order_end)
                    payButton?.visibility = View.VISIBLE
                }
                //已完成
                "F" -> {
                    statusImageView?.setImageResource(R.drawable.ic_my_order_complete)
                    payButton?.visibility = View.GONE
                }
                //未开始
                "W" -> {
                    statusImageView?.setImageResource(R.drawable.ic_my_order_start)
                    payButton?.visibility = View.VISIBLE
                }
                else -> {
                    statusImageView?.setImageDrawable(null)
                    payButton?.visibility = View.GONE
                }
            }
        }
    }
}
