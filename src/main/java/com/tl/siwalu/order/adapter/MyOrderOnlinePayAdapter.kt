/*
 * Fills list rows with pairs of strings: leftStr goes into a text view and rightStr into an
 * editable field. Views are looked up lazily once per holder.
 */
package com.tl.siwalu.order.adapter

import android.content.Context
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import com.tl.siwalu.R
import com.tl.siwalu.app.AppAdapter

class MyOrderOnlinePayAdapter(context: Context) :
    AppAdapter<MyOrderOnlinePayAdapter.ViewModel>(context) {

    /**
     * With the default empty strings, a model built with no arguments binds as a row with both
     * fields empty.
     */
    data class ViewModel(
        var leftStr: String = "",
        var rightStr: String = "",
        var expand: Any? = null
    )

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppViewHolder {
        return ViewHolder()
    }

    inner class ViewHolder : AppViewHolder(R.layout.item_my_order_online_pay) {

        private val leftTv by lazy {
            findViewById<AppCompatTextView>(R.id.my_order_online_pay_left_tv)
        }
        private val rightTv by lazy {
            findViewById<AppCompatEditText>(R.id.my_order_online_pay_right_tv)
        }

        override fun onBindView(position: Int) {
            val itemBean = getItem(position)

            leftTv?.text = itemBean.leftStr
            // Each bind replaces the field's content with rightStr, so text typed into a row is
            // replaced when that row is bound again.
            rightTv?.setText(itemBean.rightStr)
        }
    }
}
