/*
 * Shows vehicle rows with a short type tag, the plate, the full type name, and a selection
 * checkbox that appears only in edit mode. The checkbox takes its state from each bean's _isSelect
 * flag at bind time.
 */
package com.tl.siwalu.storehouse.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatTextView
import com.tl.siwalu.R
import com.tl.siwalu.app.AppAdapter
import com.tl.siwalu.http.api.storehouse.ShVehiclePageApi

class StoreHouseCarListAdapter(context: Context) : AppAdapter<ShVehiclePageApi.Bean>(context) {
    /**
     * Read on every bind, so after changing it the list must be refreshed before visible rows show
     * or hide their checkboxes.
     */
    var isEditMode : Boolean = false
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppAdapter<ShVehiclePageApi.Bean>.AppViewHolder {
        return ViewHolder()
    }

    inner class ViewHolder : AppAdapter<ShVehiclePageApi.Bean>.AppViewHolder(R.layout.item_store_house_car_list){
        /**
         * Views are resolved once when the holder is built and then reused on every bind.
         */
        private var checkBox = itemView.findViewById<AppCompatCheckBox>(R.id.store_house_car_list_check_box)
        private var typeTextView = itemView.findViewById<AppCompatTextView>(R.id.store_house_car_list_type_text_view)
        private var noTextView = itemView.findViewById<AppCompatTextView>(R.id.store_house_car_list_no_text_view)
        private var type1TextView = itemView.findViewById<AppCompatTextView>(R.id.store_house_car_list_type_1_text_view)
        override fun onBindView(position: Int) {
            val item = getItem(position)
            // The tag keeps at most two characters: a five-character type shows its first two,
            // while a type of two or fewer shows whole.
            if (item.carTypeStr.length > 2) {
                typeTextView.text = item.carTypeStr.substring(0, 2)
            }else{
                typeTextView.text = item.carTypeStr
            }
            noTextView.text = item.licensePlate
            type1TextView.text = item.carTypeStr

            checkBox.visibility = if (isEditMode) View.VISIBLE else View.GONE
            // This only shows the stored flag; nothing in this holder writes a click back to the
            // bean.
            checkBox.isChecked = item._isSelect
        }
    }
}
