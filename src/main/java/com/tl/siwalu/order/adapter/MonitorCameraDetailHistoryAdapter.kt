/*
 * Lists recorded camera video segments for history playback, one
 * TsOrderCheckCameraHisVideoApi.Item per row. When the adapter binds a position, the row's
 * ViewHolder writes a total-length line and a start/stop time block from that item. It also shows
 * or hides the row's bottom divider depending on whether the row is last.
 */
package com.tl.siwalu.order.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.tl.siwalu.R
import com.tl.siwalu.app.AppAdapter
import com.tl.siwalu.http.api.ts.TsOrderCheckCameraHisVideoApi

/**
 *    desc   : 历史记录回放
 */
class MonitorCameraDetailHistoryAdapter(context: Context) :
    AppAdapter<TsOrderCheckCameraHisVideoApi.Item>(context) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppViewHolder {
        return ViewHolder()
    }

    inner class ViewHolder : AppViewHolder(R.layout.item_monitor_camera_detail_history) {
        private val imageView: AppCompatImageView? by lazy { findViewById(R.id.item_monitor_camera_detail_history_image_view) }
        private val lengthTv: AppCompatTextView? by lazy { findViewById(R.id.item_monitor_camera_detail_history_length_tv) }
        private val timeTv: AppCompatTextView? by lazy { findViewById(R.id.item_monitor_camera_detail_history_time_tv) }
        private val line: View? by lazy { findViewById(R.id.item_monitor_camera_detail_history_line) }

        override fun onBindView(position: Int) {
            val item = getItem(position)
            // Only the final row drops its divider. With count 5, position 4 gets GONE and
            // positions 0–3 stay VISIBLE.
            line?.visibility = if (position == count - 1) View.GONE else View.VISIBLE
            // Divides duration by 60 and places the result between the total-length label and the
            // minute label.
            lengthTv?.text = "${getString(R.string.total_video_length)}${item.duration/60}${getString(R.string.minute)}"
            // Start and stop times go on separate lines, each after its label and a full-width
            // colon.
            timeTv?.text = "${getString(R.string.start)}：${item.startTime}\n${getString(R.string.stop)}：${item.endTime}"
        }

    }


}
