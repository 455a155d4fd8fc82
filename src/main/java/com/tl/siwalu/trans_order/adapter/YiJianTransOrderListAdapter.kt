/*
 * Renders transport-order summary cards with a fixed label, a status text colored by status code,
 * the goods name, start and end addresses with contact name and phone, a price, and a horizontal
 * strip of spec tags. Each holder owns its own nested TransOrderListSpecAdapter, attaches it once,
 * and refills it on every bind.
 */
package com.tl.siwalu.trans_order.adapter

import android.content.Context
import android.graphics.Color
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tl.siwalu.R
import com.tl.siwalu.app.AppAdapter
import com.tl.siwalu.app.toMoneyStr
import com.tl.siwalu.http.api.YiJianTransOrderListApi

class YiJianTransOrderListAdapter(context: Context) : AppAdapter<YiJianTransOrderListApi.Bean>(context) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppViewHolder =
        ViewHolder()

    inner class ViewHolder : AppViewHolder(R.layout.item_yijian_trans_order_list) {

        // Views are looked up once when the holder is built rather than lazily; a missing id gives
        // null, and every write goes through ?. so it is simply skipped.
        val labelTextView: AppCompatTextView? = findViewById(R.id.item_order_list_type_text_view)

        val statusTextView: AppCompatTextView? = findViewById(R.id.item_order_list_status_text_view)

        val nameTextView: AppCompatTextView? = findViewById(R.id.item_order_list_name_text_view)

        val recyclerView: RecyclerView? = findViewById(R.id.item_order_params_recycler_view)

        val fromTextView: AppCompatTextView? = findViewById(R.id.item_order_list_from_text_view)
        val fromUserTextView: AppCompatTextView? = findViewById(R.id.item_order_list_from_user_text_view)

        val toTextView: AppCompatTextView? = findViewById(R.id.item_order_list_to_text_view)
        val toUserTextView: AppCompatTextView? = findViewById(R.id.item_order_list_to_user_text_view)
        val amountTextView: AppCompatTextView? = findViewById(R.id.order_list_amount_text_view)

        // One nested adapter per holder, created on first access inside onBindView.
        val adapter: TransOrderListSpecAdapter by lazy {
            TransOrderListSpecAdapter(context)
        }

        override fun onBindView(position: Int) {
            getItem(position)?.let { bean ->
                labelTextView?.text = "运输订单"
                statusTextView?.text = bean.transStatusStr
                nameTextView?.text = bean.goodsName
                fromTextView?.text = bean.startPlaceAddress
                fromUserTextView?.text = "${bean.linkName} ${bean.linkPhone}"
                toTextView?.text = bean.endPlaceAddress
                toUserTextView?.text = "${bean.endUserName} ${bean.endPhone}"
                // A null transPrice makes money null, and a null or empty money string shows "0"
                // instead.
                val money = bean.transPrice?.toLong()?.toMoneyStr()
                amountTextView?.text = if (money.isNullOrEmpty()) "0" else money

                (when (bean.transStatus) {
                    "0" -> {
                        // Status codes 0, 1, 2, 6 and 7 each get a fixed color, and any other
                        // value falls to Color.BLACK.
                        Color.parseColor("#767676")
                    }
                    "1" -> {
                        Color.parseColor("#F5582E")
                    }
                    "2" -> {
                        Color.parseColor("#1B68FA")
                    }
                    "6" -> {
                        Color.parseColor("#04A174")
                    }
                    "7" -> {
                        Color.parseColor("#606266")
                    }
                    else -> {
                        Color.BLACK
                    }
                }).let { statusColor ->
                    statusTextView?.setTextColor(statusColor)
                }

                // The layout manager doubles as an already-attached flag, so the manager and
                // adapter are set only on this holder's first bind; reverseLayout true makes the
                // horizontal tags fill from the end side.
                if (recyclerView?.layoutManager == null) {
                    recyclerView?.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, true)
                    recyclerView?.adapter = adapter
                }
                // Cleared on every bind because holders are recycled; otherwise tags from the
                // previously shown order would remain.
                adapter.clearData()

                // At most one tag is added. For packType W it is the box count, e.g. boxCount 3
                // gives 共3个集装箱; for any other packType it is the weight, e.g. goodsWeight 12 gives
                // 重12吨. A zero count or weight adds nothing and leaves the strip empty.
                when (bean.packType) {
                    "W" -> {
                        if (bean.boxCount != 0) {
                            adapter.addItem("共${bean.boxCount}个集装箱")
                        }
                    }
                    else -> {
                        if (bean.goodsWeight != 0) {
                            adapter.addItem("重${bean.goodsWeight}吨")
                        }
                    }
                }
            }
        }
    }
}
