/*
 * Adapter for untyped items that inflates each row from the other-strategy item layout; its bind
 * step leaves the row's views as inflated.
 */
package com.tl.siwalu.trans_order.adapter

import android.content.Context
import android.view.ViewGroup
import com.tl.siwalu.R
import com.tl.siwalu.app.AppAdapter

class YIJianTransOtherStrategyAdapter(context: Context) : AppAdapter<Any>(context) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppViewHolder =
        ViewHolder()

    inner class ViewHolder : AppViewHolder(R.layout.item_yj_order_other_strategy) {

        override fun onBindView(position: Int) {

        }

    }

}
