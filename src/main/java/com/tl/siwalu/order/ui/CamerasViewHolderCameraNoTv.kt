/*
 * A function object that returns the camera number text view of a cameras row, looked up in its
 * holder on every call.
 */
package com.tl.siwalu.order.ui

import androidx.appcompat.widget.AppCompatTextView
import com.tl.siwalu.R

class CamerasViewHolderCameraNoTv(private val holder: MonitorDetailActivity.CamerasAdapter.ViewHolder) :
    () -> AppCompatTextView {
    override fun invoke(): AppCompatTextView = holder.findViewById(R.id.monitor_detail_camera_no_tv)
}
