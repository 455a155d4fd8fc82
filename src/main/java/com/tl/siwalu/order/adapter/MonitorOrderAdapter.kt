/*
 * Binds each order-check record into one row of the monitor order list. The adapter builds a new
 * ViewHolder for every create call. On each bind, the holder looks up its text views lazily and
 * fills them from the record at that position. Along the way it maps the status code to a label
 * and a text color.
 */
package com.tl.siwalu.order.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import com.tl.siwalu.R
import com.tl.siwalu.app.AppAdapter
import com.tl.siwalu.http.api.ts.TsOrderCheckPageCheckApi

class MonitorOrderAdapter(context: Context) : AppAdapter<TsOrderCheckPageCheckApi.Bean>(context) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppViewHolder {
        return ViewHolder()
    }

    inner class ViewHolder : AppViewHolder(R.layout.item_monitor_order) {

        /**
         * Each lookup runs only on first access and is then cached for the holder's lifetime, so a
         * recycled holder reuses the same views.
         */
        private val goodsNameTv by lazy { findViewById<AppCompatTextView>(R.id.monitor_order_goods_name_tv) }
        private val userNameTv by lazy { findViewById<AppCompatTextView>(R.id.monitor_order_user_name_tv) }
        private val userPhoneTv by lazy { findViewById<AppCompatTextView>(R.id.monitor_order_user_phone_tv) }
        private val statusTv by lazy { findViewById<AppCompatTextView>(R.id.monitor_order_status_tv) }
        private val addressTv by lazy { findViewById<AppCompatTextView>(R.id.monitor_order_address_tv) }
        private val timeTv by lazy { findViewById<AppCompatTextView>(R.id.monitor_order_time_tv) }
        private val onlineTv by lazy { findViewById<AppCompatTextView>(R.id.monitor_order_camera_count_online_tv) }
        private val offlineTv by lazy { findViewById<AppCompatTextView>(R.id.monitor_order_camera_count_offline_tv) }
        private val checkTypeTv by lazy { findViewById<AppCompatTextView>(R.id.monitor_order_type_tv) }

        @SuppressLint("SetTextI18n")
        override fun onBindView(position: Int) {
            val bean = getItem(position)

            goodsNameTv?.text = bean.goodsName
            userNameTv?.text = bean.entrustName
            userPhoneTv?.text = bean.entrustPhone

            // A missing count shows as "0" rather than blank; for example, a null onLineCount
            // displays "0".
            onlineTv?.text = bean.onLineCount ?: "0"
            offlineTv?.text = bean.onLineNotCount ?: "0"

            when (bean.checkStatus) {
                "W" -> {
                    statusTv?.text = getString(R.string.unstart)
                    statusTv?.setTextColor(Color.parseColor("#ED7C17"))
                }
                "N" -> {
                    statusTv?.text = getString(R.string.wait_input_monitoring_user)
                    statusTv?.setTextColor(Color.parseColor("#1B68FA"))
                }
                "I" -> {
                    statusTv?.text = getString(R.string.monitoring)
                    statusTv?.setTextColor(Color.parseColor("#1B68FA"))
                }
                "F" -> {
                    statusTv?.text = getString(R.string.completed)
                    statusTv?.setTextColor(Color.parseColor("#999999"))
                }
                else -> {
                    statusTv?.text = ""
                }
            }

            // Null fields become empty text, so a recycled row never keeps the previous record's
            // address, time or type.
            addressTv?.text = bean.address ?: ""
            timeTv?.text = bean.checkTime ?: ""
            checkTypeTv?.text = "${bean.checkTypeStr ?: ""}"
        }

    }

}
