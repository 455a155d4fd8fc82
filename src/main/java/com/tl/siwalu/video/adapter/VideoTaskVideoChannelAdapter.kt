/*
 * Shows a list of plain strings, one text row per entry, such as the push tag names in a video
 * task row.
 */
package com.tl.siwalu.video.adapter

import android.content.Context
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatTextView

import com.tl.siwalu.R
import com.tl.siwalu.app.AppAdapter

class VideoTaskVideoChannelAdapter(context: Context) : AppAdapter<String>(context) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppViewHolder {
        return ViewHolder()
    }

    inner class ViewHolder : AppViewHolder(R.layout.item_video_task_video_channel) {
        val textView by lazy { findViewById<AppCompatTextView?>(R.id.item_video_task_video_channel_name_tv) }
        override fun onBindView(position: Int) {
            // If getItem returns null, the text view keeps the text it showed before.
            getItem(position)?.let {
                textView?.text = it
            }
        }
    }
}
