/*
 * Fills a MonitorDetailActivity with the monitoring-order record returned by a successful detail
 * request. The callback keeps no state of its own: it reads the response and writes into the
 * activity's public views and adapters. The status code runs first and sets the status label, its
 * colour and which sections are hidden. Then the record's fields go into the activity's adapters
 * in a fixed order. Section visibility is decided last, from the adapter counts once they are
 * filled, so those checks must stay after the fills.
 */
package com.tl.siwalu.order.ui

import android.graphics.Color
import android.view.View
import com.hjq.http.listener.HttpCallbackProxy
import com.tl.siwalu.R
import com.tl.siwalu.http.api.ts.TsOrderCheckInfoApi
import com.tl.siwalu.http.model.HttpData

/**
 * The activity is handed to HttpCallbackProxy as its listener as well as kept here, so the proxy
 * can forward the request lifecycle to it while this class handles the success case.
 */
class RequestDetailCallback(
    private val activity: MonitorDetailActivity
) :HttpCallbackProxy<HttpData<TsOrderCheckInfoApi.Bean>>(activity) {

    /**
     * Runs with the parsed response envelope; does nothing beyond storing the record when the
     * result or its data is null.
     */
    override fun onHttpSuccess(result: HttpData<TsOrderCheckInfoApi.Bean>?) {
        // Assigned before the null checks, so a null result or null data still overwrites the
        // activity's previous record with null.
        activity.data = result?.data
        result?.let {
            val data = it.data
            data?.let {
                // A status code outside W, I, N, R, F and B matches no branch and leaves the
                // status label and section visibility as laid out.
                when (data.checkStatus) {
                    "W" -> {
                        activity.statusTv?.text = activity.getString(R.string.unstart)
                        activity.statusTv?.setTextColor(
                            Color.parseColor(
                                "#ED7C17"
                            )
                        )
                        // Every status except "I" hides the camera video section; "I" keeps it,
                        // although an empty camera list hides it again further down.
                        activity.cameraVideoView?.visibility = View.GONE
                    }
                    "I" -> {
                        activity.statusTv?.text = activity.getString(R.string.monitoring)
                        activity.statusTv?.setTextColor(
                            Color.parseColor(
                                "#1B68FA"
                            )
                        )
                    }
                    "N" -> {
                        activity.statusTv?.text = activity.getString(R.string.missed_order)
                        activity.statusTv?.setTextColor(
                            Color.parseColor(
                                "#999999"
                            )
                        )
                        // "N" is the only status that shows operationView; it also hides the user
                        // and date sections, as "B" does.
                        activity.operationView?.visibility = View.VISIBLE
                        activity.userView?.visibility = View.GONE
                        activity.dateView?.visibility = View.GONE
                        activity.cameraVideoView?.visibility = View.GONE
                    }
                    "R" -> {
                        activity.statusTv?.text = activity.getString(R.string.rejected)
                        activity.statusTv?.setTextColor(
                            Color.parseColor(
                                "#999999"
                            )
                        )
                        activity.cameraVideoView?.visibility = View.GONE
                    }
                    "F" -> {
                        activity.statusTv?.text = activity.getString(R.string.completed)
                        activity.statusTv?.setTextColor(
                            Color.parseColor(
                                "#999999"
                            )
                        )
                        activity.cameraVideoView?.visibility = View.GONE
                    }
                    "B" -> {
                        activity.statusTv?.text = activity.getString(R.string.revocationed)
                        activity.statusTv?.setTextColor(
                            Color.parseColor(
                                "#999999"
                            )
                        )
                        activity.userView?.visibility = View.GONE
                        activity.dateView?.visibility = View.GONE
                        activity.cameraVideoView?.visibility = View.GONE
                    }
                }
                activity.companyNameTv?.text = activity.getString(R.string.monitoring_company) + "："  + data.checkCompanyName
                activity.companyAddressTv?.text = data.address
                // Replaces the camera list wholesale; the adapters below are cleared before they
                // get one item at a time, so a repeated response replaces their rows too.
                activity.camerasAdapter.setData(data.cameraList?.toMutableList())
                activity.pictureAdapter.clearData()
                activity.videoAdapter.clearData()
                activity.userInfoAdapter.clearData()
                activity.entrustAdapter.clearData()
                activity.infoAdapter.clearData()
                activity.goodsAdapter.clearData()
                // Only images whose imageType is "loadImg" are added; the rest of orderCheckImg is
                // skipped.
                data.orderCheckImg?.forEach { i ->
                    if (i.imageType == "loadImg") {
                        activity.pictureAdapter.addItem(i)
                    }
                }
                // Videos are filtered on videoCode, not on a type field, and only "loadVideo"
                // entries are kept.
                data.orderCheckVideo?.forEach { i ->
                    if (i.videoCode == "loadVideo") {
                        activity.videoAdapter.addItem(i)
                    }
                }
                // Missing fields become empty strings, so each labelled row is still added and
                // shows a blank value.
                activity.userInfoAdapter.addItem(
                    MonitorDetailActivity.InfoViewModel(
                        activity.getString(R.string.monitoring_user),
                        data.checkName ?: ""
                    )
                )
                // The third argument gives the phone rows the ic_tel_blue drawable; the plain rows
                // pass only label and value.
                activity.userInfoAdapter.addItem(
                    MonitorDetailActivity.InfoViewModel(
                        activity.getString(R.string.contact_information),
                        data.checkPhone ?: "",
                        R.drawable.ic_tel_blue
                    )
                )
                activity.entrustAdapter.addItem(
                    MonitorDetailActivity.InfoViewModel(
                        activity.getString(R.string.entrust_user),
                        data.entrustName ?: ""
                    )
                )
                activity.entrustAdapter.addItem(
                    MonitorDetailActivity.InfoViewModel(
                        activity.getString(R.string.contact_information),
                        data.entrustPhone ?: "",
                        R.drawable.ic_tel_blue
                    )
                )
                activity.entrustAdapter.addItem(
                    MonitorDetailActivity.InfoViewModel(
                        activity.getString(R.string.create_time),
                        data.createTime ?: ""
                    )
                )
                activity.infoAdapter.addItem(
                    MonitorDetailActivity.InfoViewModel(
                        activity.getString(R.string.start_time),
                        data.startTime ?: ""
                    )
                )
                activity.infoAdapter.addItem(
                    MonitorDetailActivity.InfoViewModel(
                        activity.getString(R.string.end_time),
                        data.endTime ?: ""
                    )
                )
                activity.goodsAdapter.addItem(
                    MonitorDetailActivity.InfoViewModel(
                        activity.getString(R.string.transport_order_id),
                        data.orderNo ?: ""
                    )
                )
                activity.goodsAdapter.addItem(
                    MonitorDetailActivity.InfoViewModel(
                        activity.getString(R.string.hs_code),
                        data.hsCode ?: ""
                    )
                )
                activity.goodsAdapter.addItem(
                    MonitorDetailActivity.InfoViewModel(
                        activity.getString(R.string.goods_name),
                        data.goodsName ?: ""
                    )
                )
                activity.goodsAdapter.addItem(
                    MonitorDetailActivity.InfoViewModel(
                        activity.getString(R.string.weight_volume),
                        data.goodsWeight ?: ""
                    )
                )
                activity.taskInfoTv?.text =
                    activity.getString(R.string.monitoring_type) + "：" + data.checkTypeStr
                // Checked after setData above, so the count reflects this response. Zero cameras
                // hide both camera sections. With one or more, the first camera (index 0) supplies
                // both the number label and the stream URL. The cast assumes the adapter holds
                // Camera items.
                if (activity.camerasAdapter.count == 0) {
                    activity.camerasVIew?.visibility = View.GONE
                    activity.cameraVideoView?.visibility = View.GONE
                } else {
                    activity.cameraNoTv?.text = activity.getString(R.string.camera_no) + (activity.camerasAdapter.getItem(0)
                            as TsOrderCheckInfoApi.Camera).cameraNo
                    activity.videoView?.setUrl(
                        (activity.camerasAdapter.getItem(0)
                                as TsOrderCheckInfoApi.Camera).cameraUrlAndroid
                    )
                }
                // Counted after the "loadImg" filter, so a record whose images are all of other
                // types still hides the image section.
                if (activity.pictureAdapter.count == 0) {
                    activity.imagesView?.visibility = View.GONE
                }
                if (activity.videoAdapter.count == 0) {
                    activity.videosView?.visibility = View.GONE
                }
                activity.descTv?.text = data.checkDesc ?: ""
                // Hidden when boxList is null or has no items, and shown otherwise.
                activity.boxInfoView?.visibility =
                    if (data.boxList.isNullOrEmpty()) View.GONE else View.VISIBLE
                data.boxList?.let { boxList ->
                    if (boxList.isNotEmpty()) {
                        // Builds the count label by concatenation: with 3 boxes it reads the
                        // have_all text, then "3", then the box_unit text.
                        activity.boxInfoTv?.text =
                            activity.getString(R.string.have_all) + boxList.size + activity.getString(
                                R.string.box_unit
                            )
                        // Only the box adapter is nullable on the activity, so with no adapter
                        // this step is skipped without error.
                        activity.boxInfoAdapter?.setData(boxList.toMutableList())
                    }
                }
                activity.fileView?.visibility =
                    if (data.orderCheckFiles.isNullOrEmpty()) View.GONE else View.VISIBLE
                // setData is called even when the file list is empty or null, while the section
                // stays hidden.
                activity.fileAdapter.setData(data.orderCheckFiles?.toMutableList())
            }
        }
    }

}
