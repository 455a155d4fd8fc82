/*
 * Lists exchangeable goods from ScoreGoodsApi.Bean items and keeps one row selected.
 * choosePosition holds the selected index. Each bind marks its row selected when the index
 * matches, and a tap updates the index and rebinds every row.
 */
package com.tl.siwalu.score.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import com.tl.siwalu.R
import com.tl.siwalu.app.AppAdapter
import com.tl.siwalu.http.api.ScoreGoodsApi

class ScoreExchangeAdapter(context: Context) : AppAdapter<ScoreGoodsApi.Bean>(context) {

    /**
     * -1 means no row is selected, since no bound position can match it until the first tap.
     */
    var choosePosition = -1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppViewHolder {
        return ViewHolder();
    }


    inner class ViewHolder : AppViewHolder(R.layout.item_score_exchange) {
        val rootView: View? by lazy { findViewById(R.id.item_score_exchange_root_view) }
        val nameTextView: AppCompatTextView? by lazy { findViewById(R.id.item_score_exchange_name_text_view) }
        val amountTextView: AppCompatTextView? by lazy { findViewById(R.id.item_score_exchange_amount_text_view) }

        @SuppressLint("NotifyDataSetChanged")
        override fun onBindView(position: Int) {
            val item = getItem(position)
            if (null != item) {
                rootView?.isSelected = choosePosition == position

                nameTextView?.text = item.name
                amountTextView?.text = "${item.price}积分"

                // A full refresh is needed because the old selected row must also rebind to clear
                // its selected state; e.g. tapping row 2 after row 0 sets choosePosition to 2 and
                // both rows redraw.
                itemView.setOnClickListener {
                    choosePosition = position
                    notifyDataSetChanged()
                }
            }
        }
    }
}
