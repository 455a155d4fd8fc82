/*
 * Binds each car bean to a row of item_car_info_list. Each row shows a short type badge, the
 * license plate, the full type string and a check box. The adapter's isEditMode flag is read
 * inside onBindView, so its value at the moment a row is bound decides whether that row's check
 * box is visible. The checked state always comes from the bean's isSelector, whether or not the
 * box is visible.
 */
package com.tl.siwalu.mine.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatTextView
import com.tl.siwalu.R
import com.tl.siwalu.app.AppAdapter
import com.tl.siwalu.http.api.CarListApi

class CarInfoListAdapter(context: Context) : AppAdapter<CarListApi.Bean>(context) {

    /**
     * This is a plain property. Setting it does not change rows already on screen; they only show
     * the new value when they are bound again.
     */
    var isEditMode: Boolean = false

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppViewHolder {
        return ViewHolder()
    }

    inner class ViewHolder : AppViewHolder(R.layout.item_car_info_list) {

        private var checkBox = itemView.findViewById<AppCompatCheckBox>(R.id.item_car_info_check_box)
        private var typeTextView = itemView.findViewById<AppCompatTextView>(R.id.item_car_info_type_text_view)
        private var noTextView = itemView.findViewById<AppCompatTextView>(R.id.item_car_info_no_text_view)
        private var type1TextView = itemView.findViewById<AppCompatTextView>(R.id.item_car_info_type_1_text_view)

        override fun onBindView(position: Int) {
            val bean = getItem(position)
            // The short type label shows at most the first two characters
            if (bean.carTypeStr.length > 2) {
                typeTextView.text = bean.carTypeStr.substring(0,2)
            } else {
                typeTextView.text = bean.carTypeStr
            }
            noTextView.text = bean.licensePlate
            type1TextView.text = bean.carTypeStr

            checkBox.visibility = if (isEditMode) View.VISIBLE else View.GONE
            checkBox.isChecked = bean.isSelector
        }
    }
}
