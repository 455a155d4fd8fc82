/*
 * A zero-argument function that finds the camera number text view in a camera row's view holder,
 * so callers can look it up lazily.
 */
package com.tl.siwalu.order.ui

import androidx.appcompat.widget.AppCompatTextView
import com.tl.siwalu.R
import kotlin.jvm.internal.Lambda

internal class CameraNoTvLambda(private val holder: MonitorOrderDetailActivity.CamerasAdapter.ViewHolder) : Lambda<AppCompatTextView>(0), () -> AppCompatTextView {
    override fun invoke(): AppCompatTextView {
        // The lookup runs again on every call, because the result is not cached here.
        return holder.findViewById<AppCompatTextView>(R.id.monitor_detail_camera_no_tv)
    }
}
