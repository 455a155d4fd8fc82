/*
 * A function object that returns the icon image view of a file row, looked up in its holder on
 * each call.
 */
package com.tl.siwalu.order.ui

import androidx.appcompat.widget.AppCompatImageView
import com.tl.siwalu.R

class FileViewHolderFileIconIv(private val holder: MonitorDetailActivity.FileAdapter.ViewHolder) :
    () -> AppCompatImageView {
    override fun invoke(): AppCompatImageView = holder.findViewById(R.id.monitor_detail_file_icon_iv)
}
