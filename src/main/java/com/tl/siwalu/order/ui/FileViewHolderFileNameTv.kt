/*
 * A function object that returns the name text view of a file row, looked up in its holder on each
 * call.
 */
package com.tl.siwalu.order.ui

import androidx.appcompat.widget.AppCompatTextView
import com.tl.siwalu.R

class FileViewHolderFileNameTv(private val holder: MonitorDetailActivity.FileAdapter.ViewHolder) :
    () -> AppCompatTextView {
    override fun invoke(): AppCompatTextView = holder.findViewById(R.id.monitor_detail_file_name_tv)
}
