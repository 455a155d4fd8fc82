/*
 * Fills the monitor order detail screen from the check-info response: the HTTP proxy passes the
 * parsed result to onHttpSuccess, which stores the bean on the activity and writes its fields into
 * the activity's views and adapters. The checkStatus code picks the shown sections, status label,
 * colour and start button text. Camera, image and video lists are rebuilt on every response. All
 * views are nullable and reached through safe calls, so a missing view is skipped.
 */
package com.tl.siwalu.order.ui

import android.graphics.Color
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import com.hjq.http.listener.HttpCallbackProxy
import com.tl.siwalu.R
import com.tl.siwalu.common_module.entity.AppPictureItemEntity
import com.tl.siwalu.http.api.ts.TsOrderCheckInfoApi
import com.tl.siwalu.http.model.HttpData

class MonitorOrderDetailRequestCallback(
    private val activity: MonitorOrderDetailActivity
) : HttpCallbackProxy<HttpData<TsOrderCheckInfoApi.Bean>>(activity) {

    override fun onHttpSuccess(result: HttpData<TsOrderCheckInfoApi.Bean>?) {
        // A response without data still sets activity.data to null before returning, and the views
        // keep whatever they showed before.
        activity.data = result?.data
        val data = activity.data ?: return
        activity.addressTv?.text = data.address
        activity.dateTv?.text = data.checkTime
        activity.companyTv?.text = data.entrustCompanyName
        activity.userTv?.text = data.entrustName
        activity.phoneTv?.text = data.entrustPhone
        activity.createDateTv?.text = data.createTime
        activity.orderNoTv?.text = data.orderNo
        activity.goodsNameTv?.text = data.goodsName
        activity.weightTv?.text = data.goodsWeight
        activity.descTv?.text = data.checkDesc

        // A missing checker name or phone is shown as empty text.
        activity.checkUserNameEt?.setText(data.checkName ?: "")
        activity.checkUserPhoneEt?.setText(data.checkPhone ?: "")

        activity.checkUserPhoneTv?.text = data.checkPhone ?: ""

        // Shown by default, and only the W and N branches hide it again. Each branch only changes
        // the sections it names, so a status not listed here, or a later refresh with a different
        // status, keeps earlier visibility settings.
        activity.cameraInfoView?.visibility = View.VISIBLE
        // I 监控中  W 待监控  F 监控结束  N 待录入信息
        when (data.checkStatus) {
            "I" -> {
                //监控中
                activity.bindCameraView?.visibility = View.VISIBLE
                activity.imagesView?.visibility = View.VISIBLE
                activity.videoView?.visibility = View.VISIBLE

                activity.startView?.visibility = View.VISIBLE

                activity.checkUserPhoneEt?.visibility = View.GONE
                activity.checkUserPhoneContentView?.visibility = View.VISIBLE

                activity.findViewById<AppCompatButton>(R.id.monitor_order_detail_start_btn)?.text = activity.getString(R.string.end_monitoring)
                activity.statusTv?.text = activity.getString(R.string.monitoring)
                activity.statusTv?.setTextColor(Color.parseColor("#1B68FA"))
            }
            "W" -> {
                activity.bindCameraView?.visibility = View.VISIBLE
                activity.startView?.visibility = View.VISIBLE
                activity.statusTv?.text = activity.getString(R.string.unstart)
                activity.cameraInfoView?.visibility = View.GONE
                activity.findViewById<AppCompatButton>(R.id.monitor_order_detail_start_btn)?.text = activity.getString(R.string.start_monitoring)

                activity.statusTv?.setTextColor(Color.parseColor("#ED7C17"))
            }
            "F" -> {
                activity.bindCameraView?.visibility = View.VISIBLE
                activity.bindCameraSearchView?.visibility = View.GONE
                activity.startView?.visibility = View.GONE
                activity.imagesView?.visibility = View.VISIBLE
                activity.videoView?.visibility = View.VISIBLE

                activity.checkUserPhoneEt?.visibility = View.GONE
                activity.checkUserPhoneContentView?.visibility = View.VISIBLE
                activity.bindCameraLabelTv?.text = activity.getString(R.string.camera_no)

                activity.statusTv?.text = activity.getString(R.string.completed)
                activity.statusTv?.setTextColor(Color.parseColor("#999999"))

                // A finished order locks both media lists against editing.
                activity.imagesAdapter.canEdit = false
                activity.videoAdapter.canEdit = false
            }
            "N" -> {
                activity.statusTv?.text = activity.getString(R.string.wait_input_monitoring_user)
                activity.checkUserLabelTv?.text = activity.getString(R.string.add_moitoring_user_info)
                activity.operationView?.visibility = View.VISIBLE

                // Only the N state unlocks the checker name and phone inputs so they can be filled
                // in.
                activity.checkUserNameEt?.isEnabled = true
                activity.checkUserPhoneEt?.isEnabled = true

                activity.cameraInfoView?.visibility = View.GONE
                activity.statusTv?.setTextColor(Color.parseColor("#ED7C17"))
            }
        }

        // Cleared before adding, so repeated responses replace the cameras instead of appending to
        // them.
        activity.bindCameraAdapter.clearData()
        if (!data.cameraList.isNullOrEmpty()) {
            activity.bindCameraAdapter.addData(data.cameraList?.toMutableList())
        }
        // Elvis binds tighter than <=, so this reads (size ?: 0) <= 1: a null list or a single
        // camera hides the expand toggle, while three cameras show it.
        if (data.cameraList?.size ?: 0 <= 1) {
            activity.bindCameraShowHideView?.visibility = View.GONE
        } else {
            activity.bindCameraShowHideView?.visibility = View.VISIBLE
        }

        activity.imagesAdapter.clearData()
        // Each server image becomes a picture item flagged as already uploaded. Its urlNet is the
        // network path, url is the name, and the source image id is kept in expand. The video loop
        // below does the same with sourceVideoId.
        data.orderCheckImg?.forEach {
            activity.imagesAdapter.addItem(
                AppPictureItemEntity().apply {
                    isUpload = true
                    filePathNet = it.urlNet
                    fileName = it.url
                    expand = it.sourceImagesId
                }
            )
        }

        activity.videoAdapter.clearData()
        data.orderCheckVideo?.forEach {
            activity.videoAdapter.addItem(
                AppPictureItemEntity().apply {
                    isUpload = true
                    filePathNet = it.urlNet
                    fileName = it.url
                    expand = it.sourceVideoId
                }
            )
        }

        // The type label is joined to checkTypeStr with a full-width colon.
        activity.typeTv?.text = activity.getString(R.string.monitoring_type)+ "：" + data.checkTypeStr
    }
}
