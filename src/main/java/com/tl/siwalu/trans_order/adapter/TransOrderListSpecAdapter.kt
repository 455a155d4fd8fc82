/*
 * Shows each string of the list as one spec label, with one holder type whose text view is looked
 * up lazily.
 */
package com.tl.siwalu.trans_order.adapter

import android.content.Context
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatTextView

import com.tl.siwalu.R
import com.tl.siwalu.app.AppAdapter

class TransOrderListSpecAdapter(context: Context) : AppAdapter<String>(context) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppViewHolder {
        return SpecViewHolder()
    }

    inner class SpecViewHolder : AppAdapter<String>.AppViewHolder(R.layout.item_trans_order_spec) {
        val specTv by lazy { findViewById<AppCompatTextView>(R.id.item_trans_order_spec_tv) }

        override fun onBindView(position: Int) {
            // A null item skips binding.
            getItem(position)?.let {
                specTv?.text = it
            }
        }
    }
}
