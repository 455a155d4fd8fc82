/*
 * A function object that returns the date text view of a file row, looked up in its holder on each
 * call.
 */
package com.tl.siwalu.order.ui

import androidx.appcompat.widget.AppCompatTextView
import com.tl.siwalu.R

class FileViewHolderFileDateTv(private val holder: MonitorDetailActivity.FileAdapter.ViewHolder) :
    () -> AppCompatTextView {
    override fun invoke(): AppCompatTextView = holder.findViewById(R.id.monitor_detail_file_date_tv)
}
