/*
 * A function object that returns the image view of a picture row; the video row's image lookup
 * uses the same id.
 */
package com.tl.siwalu.order.ui

import androidx.appcompat.widget.AppCompatImageView
import com.tl.siwalu.R

class PictureViewHolderImageView(private val holder: MonitorDetailActivity.PictureAdapter.ViewHolder) :
    () -> AppCompatImageView {
    override fun invoke(): AppCompatImageView =
        holder.findViewById(R.id.monitor_detail_picture_image_view)
}
