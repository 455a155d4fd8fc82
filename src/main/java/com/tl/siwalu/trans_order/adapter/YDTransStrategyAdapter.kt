/*
 * Lists amount strategy options and highlights the one at selectorPosition. Each bind fills in the
 * name, a day count and the price formatted by toMoneyStr. It then marks the root view selected or
 * not and sets the text colours to match.
 */
package com.tl.siwalu.trans_order.adapter

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import com.tl.siwalu.R
import com.tl.siwalu.app.AppAdapter
import com.tl.siwalu.app.toMoneyStr
import com.tl.siwalu.http.api.QueryOrderAmountStrategyApi

class YDTransStrategyAdapter(context: Context) : AppAdapter<QueryOrderAmountStrategyApi.Bean>(context) {

    /**
     * Index of the highlighted row. It is 0 by default, so the first row starts selected. It is
     * read only in onBindView, so after it changes, the affected rows must be rebound to show the
     * new state.
     */
    var selectorPosition = 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppViewHolder {
        return ViewHolder()
    }

    inner class ViewHolder : AppViewHolder(R.layout.item_yd_trams_strategy) {

        private val rootView by lazy { findViewById<View?>(R.id.item_yd_trams_strategy_root_view) }
        private val nameTextView by lazy { findViewById<AppCompatTextView?>(R.id.item_yd_trans_strategy_name_tv) }
        private val timeTextView by lazy { findViewById<AppCompatTextView?>(R.id.item_yd_trans_strategy_time_tv) }
        private val amountView by lazy { findViewById<AppCompatTextView?>(R.id.item_yd_trans_strategy_amount_tv) }
        private val amountLabel by lazy { findViewById<AppCompatTextView?>(R.id.item_yd_trans_strategy_amount_label) }


        override fun onBindView(position: Int) {
            getItem(position)?.let { data ->
                nameTextView?.let {
                    it.text = data.tacticName
                }
                timeTextView?.let {
                    it.text = "约${data.tacticDay}天"
                }

                amountView?.let {
                    it.text = toMoneyStr(data.price)
                }

                // Selection is set on every bind, to true or false, so a recycled view never keeps
                // a highlight left over from another row.
                rootView?.let {
                    it.isSelected = position == selectorPosition
                }

                // Both branches set all four colours for the same reason. For example, with
                // selectorPosition 2, row 2 gets the highlight colours, while rows 0 and 1 get the
                // single shared colour.
                if (rootView?.isSelected == true) {
                    nameTextView?.let {it.setTextColor(Color.parseColor("#1C69FA"))}
                    timeTextView?.let {it.setTextColor(Color.parseColor("#1C69FA"))}
                    amountView?.let {it.setTextColor(Color.parseColor("#F44E22"))}
                    amountLabel?.let {it.setTextColor(Color.parseColor("#F44E22"))}
                } else {
                    nameTextView?.let {it.setTextColor(Color.parseColor("#606266"))}
                    timeTextView?.let {it.setTextColor(Color.parseColor("#606266"))}
                    amountView?.let {it.setTextColor(Color.parseColor("#606266"))}
                    amountLabel?.let {it.setTextColor(Color.parseColor("#606266"))}
                }
            }
        }
    }
}
