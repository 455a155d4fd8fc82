/*
 * Shows one row per camera tied to an order, with plate, camera number, driver name, phone, last
 * address and its time from TsOrderCameraOrderIdApi.Bean. Each holder looks up its views lazily,
 * once, and every bind sets every text and visibility again. A recycled row therefore never keeps
 * values from the item it showed before.
 */
package com.tl.siwalu.trans_order.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.tl.siwalu.R
import com.tl.siwalu.app.AppAdapter
import com.tl.siwalu.http.api.ts.TsOrderCameraOrderIdApi

class YiDanTransCameraListAdapter(context: Context): AppAdapter<TsOrderCameraOrderIdApi.Bean>(context) {

    inner class ViewHolder: AppViewHolder(R.layout.item_yd_trans_camera_list) {
        private val cameraView by lazy { findViewById<View>(R.id.yd_trans_camera_video_view) }
        private val cameraIv by lazy { findViewById<AppCompatImageView>(R.id.yd_trans_camera_list_number_icon) }
        private val cameraNumberTv by lazy { findViewById<AppCompatTextView>(R.id.yd_trans_camera_list_number_tv) }
        private  val carNumberTv by lazy { findViewById<AppCompatTextView>(R.id.yd_trans_camera_list_car_number_tv) }
        private val driverTv by lazy { findViewById<AppCompatTextView>(R.id.yd_trans_camera_list_driver_tv) }
        private val driverPhoneTv by lazy { findViewById<AppCompatTextView>(R.id.yd_trans_camera_list_driver_phone_tv) }
        private  val driverLocationTv by lazy { findViewById<AppCompatTextView>(R.id.yd_trans_camera_list_driver_location_tv) }
        private val dateTv by lazy { findViewById<AppCompatTextView>(R.id.yd_trans_camera_list_driver_date_tv) }
        private val locationView by lazy { findViewById<View>(R.id.yd_trans_camera_list_driver_location_view) }
        private val timeView by lazy { findViewById<View>(R.id.yd_trans_camera_list_driver_time_view) }
        override fun onBindView(position: Int) {
            val item = getItem(position)
            // The plate is prefixed with the localized car-number label and a full-width colon.
            carNumberTv?.text = getString(R.string.car_number) + "：" + item.licensePlate
            cameraNumberTv?.text = item.cameraNo
            driverTv?.text = item.driverName
            driverPhoneTv?.text = item.driverPhone
            driverLocationTv?.text = item.address
            dateTv?.text = item.addressTime
            // isOnLine is compared as a string: only exactly "0" gets the blue icon, and any other
            // value, including null, gets the gray one.
            if (item.isOnLine == "0"){
                cameraIv?.setImageResource(R.drawable.ic_camera_blue)
            }else{
                cameraIv?.setImageResource(R.drawable.ic_camera_gray)
            }
            // Only "2" hides the video view. Both branches set a visibility, so a reused row can't
            // keep a hidden state.
            cameraView?.visibility = if (item.isOnLine == "2")  View.GONE else View.VISIBLE
            // The location and time rows share the address check, so the time row is hidden
            // whenever the address is null or empty, even if addressTime has a value.
            locationView?.visibility = if (item.address.isNullOrEmpty())  View.GONE else  View.VISIBLE
            timeView?.visibility = if (item.address.isNullOrEmpty())  View.GONE else  View.VISIBLE

        }

    }

    /**
     * There is one view type, so viewType is ignored and every row uses the same layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppViewHolder {
        return ViewHolder()
    }
}
