/*
 * Renders IM order records as rows of item_im_order_list, one IMOrderListApi.Bean per row.
 * AppAdapter gets a new ViewHolder from onCreateViewHolder, then onBindView takes the bean at the
 * given position and writes its id, trade status, goods, addresses and amount into the row's text
 * views. Each view is looked up once, on first use, and reused for every later bind of that
 * holder.
 */
package com.tl.siwalu.im.adapter

import android.content.Context
import android.graphics.Color
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import com.tl.siwalu.R
import com.tl.siwalu.app.AppAdapter
import com.tl.siwalu.app.clearPointZero
import com.tl.siwalu.http.api.IMOrderListApi
import com.tl.siwalu.utils.BigDecimalUtils

class IMOrderListAdapter(context: Context) : AppAdapter<IMOrderListApi.Bean>(context) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppViewHolder {
        return ViewHolder()
    }

    inner class ViewHolder : AppViewHolder(R.layout.item_im_order_list) {
        /**
         * Each lookup is nullable and every write goes through ?. so a layout without one of these
         * ids skips that field instead of failing.
         */
        private val idTv: AppCompatTextView? by lazy { findViewById<AppCompatTextView>(R.id.im_order_list_id_tv) }
        private val statusTv: AppCompatTextView? by lazy { findViewById<AppCompatTextView>(R.id.im_order_list_status_tv) }
        private val goodsNameTv: AppCompatTextView? by lazy { findViewById<AppCompatTextView>(R.id.im_order_list_goods_name_tv) }
        private val goodsUnitTv: AppCompatTextView? by lazy { findViewById<AppCompatTextView>(R.id.im_order_list_goods_unit_tv) }
        private val senderAddressTv: AppCompatTextView? by lazy { findViewById<AppCompatTextView>(R.id.im_order_list_sender_address_tv) }
        private val senderUserTv: AppCompatTextView? by lazy { findViewById<AppCompatTextView>(R.id.im_order_list_sender_user_tv) }
        private val buyerAddressTv: AppCompatTextView? by lazy { findViewById<AppCompatTextView>(R.id.im_order_list_buyer_address_tv) }
        private val buyerUserTv: AppCompatTextView? by lazy { findViewById<AppCompatTextView>(R.id.im_order_list_buyer_user_tv) }
        private val amountTv: AppCompatTextView? by lazy { findViewById<AppCompatTextView>(R.id.im_order_list_amount_tv) }

        override fun onBindView(position: Int) {
            val bean = getItem(position)

            idTv?.text = bean.sellId

            // Only the five codes W, R, T, F and C set a label and colour; any other code, null
            // included, leaves statusTv as the holder's previous bind left it.
            when (bean.tradeStatus) {
                "W" -> {
                    statusTv?.text = "待确认"
                    statusTv?.setTextColor(Color.parseColor("#767676"))
                }

                "R" -> {
                    statusTv?.text = "已确认"
                    statusTv?.setTextColor(Color.parseColor("#2D2F32"))
                }

                "T" -> {
                    statusTv?.text = "运输中"
                    statusTv?.setTextColor(Color.parseColor("#04A174"))
                }

                "F" -> {
                    statusTv?.text = "已完成"
                    statusTv?.setTextColor(Color.parseColor("#1B68FA"))
                }

                "C" -> {
                    statusTv?.text = "已取消"
                    statusTv?.setTextColor(Color.parseColor("#767676"))
                }

            }

            goodsNameTv?.text = bean.goodsName
            // Count and unit are joined with no space, so buyNumber 3 and legalUnit "kg" show as
            // "3kg".
            goodsUnitTv?.text = bean.buyNumber.toString().plus(bean.legalUnit)

            val slAddress = bean.slAddress
            // With no slAddress the four address and contact views are not touched by this bind.
            if (slAddress != null) {
                senderAddressTv?.text = slAddress.sellAddress
                senderUserTv?.text = slAddress.sellUserName.plus("  ").plus(slAddress.sellPhone)
                buyerAddressTv?.text = slAddress.buyAddress
                buyerUserTv?.text = slAddress.buyUserName.plus("  ").plus(slAddress.buyPhone)
            }

            amountTv?.let {
                // goodsPriceSum is divided by 100 through BigDecimalUtils, so 12500 yields 125
                // before clearPointZero formats the text.
                val s = BigDecimalUtils.div(bean.goodsPriceSum.toDouble(), 100.0.toDouble()).toString()
                it.text = s.clearPointZero()
            }
        }
    }

}
