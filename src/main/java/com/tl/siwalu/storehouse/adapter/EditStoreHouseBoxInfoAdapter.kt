/*
 * Binds box-and-vehicle entries into swipeable rows that show either editable fields or read-only
 * text, depending on the canEdit flag fixed at construction. Each bind reads the item's box
 * number, plate and status code. The edit fields write typed text straight back into that same
 * item object, so the adapter's list holds the current input for whoever reads it later.
 * isSwipeEnable and showDel are read on every bind, so a change reaches visible rows only after
 * they are rebound.
 */
package com.tl.siwalu.storehouse.adapter

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import com.mcxtzhang.swipemenulib.SwipeMenuLayout
import com.tl.siwalu.R
import com.tl.siwalu.app.AppAdapter
import com.tl.siwalu.http.api.storehouse.ShReleaseAddInApi
import com.tl.siwalu.other.SimpleTextWatcher
import com.tl.widget.view.ClearEditText

/**
 * canEdit never changes after construction, so every row shows the edit fields or the text views,
 * never both.
 */
class EditStoreHouseBoxInfoAdapter(context: Context, private val canEdit: Boolean) : AppAdapter<ShReleaseAddInApi.BoxVehicleList>(context) {

    /**
     * Copied into each row's SwipeMenuLayout on bind; it defaults to false, so rows cannot swipe
     * until the caller enables it.
     */
    var isSwipeEnable = false
    var showDel = true

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppAdapter<ShReleaseAddInApi.BoxVehicleList>.AppViewHolder {
        return ViewHolder()
    }

    inner class ViewHolder : AppAdapter<ShReleaseAddInApi.BoxVehicleList>.AppViewHolder(R.layout.item_sh_box_info) {
        /**
         * Each view is looked up on first access and is null if the layout lacks that id, which is
         * why every use goes through a safe call.
         */
        private val rootView : SwipeMenuLayout ? by lazy { findViewById(R.id.item_sh_box_info_box_root_view) }
        private val boxNoEt : ClearEditText ? by lazy { findViewById(R.id.item_sh_box_info_box_no_et) }
        private val boxNoTv : AppCompatTextView ? by lazy { findViewById(R.id.item_sh_box_info_box_no_tv) }
        private val carNoEt : ClearEditText ? by lazy { findViewById(R.id.item_sh_box_info_car_no_et) }
        private val carNoTv : AppCompatTextView ? by lazy { findViewById(R.id.item_sh_box_info_car_no_tv) }
        private val statusTv : AppCompatTextView ? by lazy { findViewById(R.id.item_sh_box_info_status_tv) }
        private val delView : View ? by lazy { findViewById(R.id.item_sh_box_info_del_view) }

        override fun onBindView(position: Int) {
            val item = getItem(position)
            rootView?.isSwipeEnable = isSwipeEnable
            // A null box number or plate appears as empty text in both the edit field and the text
            // view.
            boxNoEt?.setText(item.boxNo?:"")
            carNoEt?.setText(item.licensePlate?:"")
            boxNoTv?.text = item.boxNo?:""
            carNoTv?.text = item.licensePlate?:""
            // The watchers copy edits back onto the bound item, storing an empty string in place
            // of null.
            boxNoEt?.addTextChangedListener(object : SimpleTextWatcher(){
                override fun textChanger(s: String?) {
                    item.boxNo = s?:""
                }
            })
            carNoEt?.addTextChangedListener(object : SimpleTextWatcher(){
                override fun textChanger(s: String?) {
                    item.licensePlate = s?:""
                }
            })
            delView?.visibility = if (showDel) View.VISIBLE else View.GONE
            boxNoEt?.visibility = if (canEdit) View.VISIBLE else View.GONE
            carNoEt?.visibility = if (canEdit) View.VISIBLE else View.GONE
            boxNoTv?.visibility = if (canEdit) View.GONE else View.VISIBLE
            carNoTv?.visibility = if (canEdit) View.GONE else View.VISIBLE
            // A null or unknown status code clears the label, but its text colour stays as an
            // earlier bind left it.
            when (item.boxVehicleStatus) {
                "W" -> {
                    statusTv?.text = getString(R.string.bsc_wait_in)
                    statusTv?.setTextColor(Color.parseColor("#FA6400"))
                }

                "F" -> {
                    statusTv?.text = getString(R.string.bsc_in_ed)
                    statusTv?.setTextColor(Color.parseColor("#666666"))
                }

                "C" -> {
                    statusTv?.text = getString(R.string.uninspected)
                    statusTv?.setTextColor(Color.parseColor("#1B68FA"))
                }

                else -> {
                    statusTv?.text = ""
                }
            }
        }
    }
}
