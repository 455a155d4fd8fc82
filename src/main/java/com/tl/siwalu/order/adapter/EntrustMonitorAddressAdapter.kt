/*
 * Shows a list of monitoring addresses. Each ViewModel holds a name, detail, code and coordinates,
 * but binding writes only the name and detail into the row.
 */
package com.tl.siwalu.order.adapter

import android.content.Context
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import com.tl.siwalu.R
import com.tl.siwalu.app.AppAdapter
import java.io.Serializable

/**
 *    desc   : 监防地点
 */
class EntrustMonitorAddressAdapter (context: Context) :
    AppAdapter<EntrustMonitorAddressAdapter.ViewModel>(context) {
    /**
     * All fields are mutable strings, and Serializable lets a whole item be passed inside an
     * Intent or Bundle.
     */
    data class ViewModel(var name:String,var detail:String,var code:String,var lat:String,var lng:String):
        Serializable


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppViewHolder {
        return ViewHolder()
    }
    inner class ViewHolder: AppViewHolder(R.layout.item_entruet_monitor_address){

        /**
         * Each view is found once, on first access. If the layout lacks the id, the property is
         * null and the assignment in onBindView is skipped.
         */
        private val nameTv: AppCompatTextView? by lazy { findViewById(R.id.entrust_monitor_address_name_tv) }
        private val detailTv: AppCompatTextView? by lazy { findViewById(R.id.entrust_monitor_address_detail_tv) }

        override fun onBindView(position: Int) {
            val item = getItem(position)

            nameTv?.text =  item.name

            detailTv?.text =  item.detail

        }

    }

}
