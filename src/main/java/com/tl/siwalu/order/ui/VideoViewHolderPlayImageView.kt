/*
 * A function object that returns the play button image of a video row; it uses the same id as the
 * picture row's play lookup.
 */
package com.tl.siwalu.order.ui

import androidx.appcompat.widget.AppCompatImageView
import com.tl.siwalu.R

class VideoViewHolderPlayImageView(private val holder: MonitorDetailActivity.VideoAdapter.ViewHolder) :
    () -> AppCompatImageView {
    override fun invoke(): AppCompatImageView =
        holder.findViewById(R.id.monitor_detail_video_btn)
}
