/*
 * A function object that returns the image view of a video row; it uses the same id as the picture
 * row's image lookup.
 */
package com.tl.siwalu.order.ui

import androidx.appcompat.widget.AppCompatImageView
import com.tl.siwalu.R

class VideoViewHolderImageView(private val holder: MonitorDetailActivity.VideoAdapter.ViewHolder) :
    () -> AppCompatImageView {
    override fun invoke(): AppCompatImageView =
        holder.findViewById(R.id.monitor_detail_picture_image_view)
}
