/*
 * Shows each HomeVideoTagApi.Bean channel as a single text row that holds its name.
 */
package com.tl.siwalu.video.adapter

import android.content.Context
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import com.tl.siwalu.R
import com.tl.siwalu.app.AppAdapter
import com.tl.siwalu.http.api.HomeVideoTagApi

class PublishVideoChooseChannelAdapter(context: Context) : AppAdapter<HomeVideoTagApi.Bean>(context) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppViewHolder {
        return ViewHolder()
    }

    inner class ViewHolder : AppViewHolder(R.layout.item_publish_video_choose_channel) {
        val textView : AppCompatTextView? by lazy { findViewById(R.id.item_publish_video_choose_channel_tv) }

        /**
         * The name is written on every bind, so a reused row always shows the item at its current
         * position.
         */
        override fun onBindView(position: Int) {
            val item = getItem(position)
            item?.let {
                textView?.text = it.name
            }
        }

    }
}
