/*
 * Lists box entries, showing each box's name, selected company and count, and passes edit and
 * delete taps to an outside listener as the row position. The listener interfaces come from
 * YDTransContentAdapter, so whoever sets boxOperationListener does the actual editing or removal.
 */
package com.tl.siwalu.trans_order.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import com.tl.siwalu.R
import com.tl.siwalu.app.AppAdapter
import com.tl.siwalu.http.api.GetAllBoxApi

class YiJianTransDetailSpecAdapter(context: Context) :
    AppAdapter<GetAllBoxApi.Bean>(context) {

    var onRefreshStrategy: YDTransContentAdapter.OnRefreshStrategy? = null
    var boxOperationListener: YDTransContentAdapter.BoxOperationListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppViewHolder =
        ViewHolder()

    inner class ViewHolder : AppViewHolder(R.layout.item_yj_order_detail_spec) {

        val boxTypeTextView: AppCompatTextView? by lazy {
            findViewById(R.id.item_yj_box_type_tv)
        }

        val companyTextView: AppCompatTextView? by lazy {
            findViewById(R.id.item_yj_box_company_tv)
        }

        val countTextView: AppCompatTextView? by lazy {
            findViewById(R.id.item_yj_box_count_tv)
        }

        override fun onBindView(position: Int) {
            // A null item returns early, which leaves a recycled row with the texts and click
            // listeners from its previous binding.
            val bean = getItem(position) ?: return
            boxTypeTextView?.text = bean.boxName
            companyTextView?.text = bean._appSelectorCompanyName
            countTextView?.text = bean._appCount.toString()

            // Listeners are set again on each bind and replace the earlier ones, so a tap reports
            // the position captured at the latest binding; with no listener set, taps do nothing.
            findViewById<View>(R.id.item_yj_order_add_box_edit_btn)?.let {
                it.setOnClickListener {
                    boxOperationListener?.editBox(position)
                }
            }
            findViewById<View>(R.id.item_yj_order_add_box_del_btn)?.let {
                it.setOnClickListener {
                    boxOperationListener?.delBox(position)
                }
            }
        }
    }
}
