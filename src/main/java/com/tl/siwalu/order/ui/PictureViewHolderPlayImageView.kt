/*
 * A function object that returns the play button image of a picture row; the video row's play
 * lookup uses the same id.
 */
package com.tl.siwalu.order.ui

import androidx.appcompat.widget.AppCompatImageView
import com.tl.siwalu.R

class PictureViewHolderPlayImageView(private val holder: MonitorDetailActivity.PictureAdapter.ViewHolder) :
    () -> AppCompatImageView {
    override fun invoke(): AppCompatImageView =
        holder.findViewById(R.id.monitor_detail_video_btn)
}
