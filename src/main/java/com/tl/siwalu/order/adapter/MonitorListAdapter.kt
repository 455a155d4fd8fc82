/*
 * Binds monitoring-order entries of type TsOrderCheckPageEntrustApi.Bean into rows built from
 * item_monitor_list. The adapter creates one ViewHolder per row. Each holder looks up its views
 * lazily on first use. On every bind it rewrites the company name, the status label and colour,
 * the camera counts, the address, the time and the type from the item at that position. Rows are
 * recycled, so the camera count block is hidden first and each text field is assigned again on
 * every bind.
 */
package com.tl.siwalu.order.adapter

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import com.tl.siwalu.R
import com.tl.siwalu.app.AppAdapter
import com.tl.siwalu.http.api.ts.TsOrderCheckPageEntrustApi

class MonitorListAdapter(context: Context) : AppAdapter<TsOrderCheckPageEntrustApi.Bean>(context) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppViewHolder {
        return ViewHolder()
    }

    /**
     * Views are nullable lazy lookups, so an id missing from the layout leaves that field null,
     * and its safe-call assignments do nothing.
     */
    inner class ViewHolder : AppViewHolder(R.layout.item_monitor_list) {
        private val companyNameTv: AppCompatTextView? by lazy { findViewById(R.id.monitor_list_company_name_tv) }
        private val statusTv: AppCompatTextView? by lazy { findViewById(R.id.monitor_list_status_tv) }
        private val addressTv: AppCompatTextView? by lazy { findViewById(R.id.monitor_list_address_tv) }
        private val timeTv: AppCompatTextView? by lazy { findViewById(R.id.monitor_list_time_tv) }
        private val typeTv: AppCompatTextView? by lazy { findViewById(R.id.monitor_list_type_tv) }
        private val cameraCountView: View? by lazy { findViewById(R.id.monitor_list_camera_count_view) }
        private val onlineCameraCountTv: AppCompatTextView? by lazy { findViewById(R.id.monitor_order_camera_count_online_tv)}
        private val offlineCameraCountTv: AppCompatTextView? by lazy { findViewById(R.id.monitor_list_camera_count_offline_tv)}
        override fun onBindView(position: Int) {
            val item = getItem(position)

            // For example, a name "X" gives the monitoring_company label, then a full-width colon,
            // then "X"; a null name leaves just the label and colon.
            companyNameTv?.text = StringBuilder()
                .append(getString(R.string.monitoring_company))
                .append("：")
                .append(item.checkCompanyName?:"")
                .toString()
            // Hiding first matters for recycling: a row that last showed an "F" or "I" item would
            // otherwise keep its counts visible for any other status.
            cameraCountView?.visibility = View.GONE
            // Camera counts are only shown for orders in progress or completed
            when (item.checkStatus) {
                "N" -> {
                    statusTv?.text = getString(R.string.missed_order)
                    statusTv?.setTextColor(Color.parseColor("#c3c3c3"))
                }
                "F" -> {
                    statusTv?.text = getString(R.string.completed)
                    statusTv?.setTextColor(Color.parseColor("#999999"))
                    cameraCountView?.visibility = View.VISIBLE
                }
                "I" -> {
                    statusTv?.text = getString(R.string.monitoring)
                    statusTv?.setTextColor(Color.parseColor("#1B68FA"))
                    cameraCountView?.visibility = View.VISIBLE
                }
                "B" -> {
                    statusTv?.text = getString(R.string.revocationed)
                    statusTv?.setTextColor(Color.parseColor("#999999"))
                }
                "W" -> {
                    statusTv?.text = getString(R.string.unstart)
                    statusTv?.setTextColor(Color.parseColor("#ED7C17"))
                }
                "R" -> {
                    statusTv?.text = getString(R.string.rejected)
                    statusTv?.setTextColor(Color.parseColor("#999999"))
                }
                else -> {
                    // Unknown or null status codes show an empty label.
                    statusTv?.text = ""
                }
            }
            // The counts arrive as strings, and null becomes "0"; they are set even while the
            // count block is hidden.
            onlineCameraCountTv?.text = item.onLineCount ?: "0"
            offlineCameraCountTv?.text = item.onLineNotCount ?: "0"
            // A missing address, time or type shows as empty text, so a recycled row never keeps
            // the previous item's value.
            addressTv?.text = item.address ?: ""
            timeTv?.text = item.checkTime ?: ""
            typeTv?.text = item.checkTypeStr ?: ""
        }
    }

}
