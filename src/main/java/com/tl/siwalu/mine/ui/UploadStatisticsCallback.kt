/*
 * Shows the video upload statistics on MineFragment's text views: total uploads, total adopted,
 * today's uploads and, when anything was adopted, the adoption rate as a percentage.
 */
package com.tl.siwalu.mine.ui

import com.hjq.http.listener.HttpCallback
import com.tl.siwalu.app.clearPointZero
import com.tl.siwalu.http.api.UploadVideoStatisticsApi
import com.tl.siwalu.http.model.HttpData

import okhttp3.Call

internal class UploadStatisticsCallback(private val outer: MineFragment) :
  HttpCallback<HttpData<UploadVideoStatisticsApi.Bean?>?>(outer) {

  override fun onStart(call: Call?) {
  }

  override fun onEnd(call: Call?) {
  }

  override fun onSucceed(result: HttpData<UploadVideoStatisticsApi.Bean?>?) {
    if (result == null) {
      return
    }
    val data = result.data ?: return
    outer.uploadAllSizeTextView?.text = data.totalUpload.toString()
    outer.usedVideoSizeTextView?.text = data.totalAdopt.toString()
    // With zero adopted the rate view is not touched and keeps its earlier text.
    if (data.totalAdopt != 0) {
      outer.adoptionRateTextView?.text = clearPointZero(data.rate) + "%"
    }

    outer.todayUploadVideoTextView?.text = data.upload.toString()
  }
}
