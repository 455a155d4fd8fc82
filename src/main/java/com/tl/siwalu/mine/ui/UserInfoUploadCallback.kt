/*
 * Refreshes the cached user and the fragment's display from a user-info response.
 */
package com.tl.siwalu.mine.ui

import com.hjq.http.listener.HttpCallback
import com.tl.siwalu.http.api.GetUserInfoApi
import com.tl.siwalu.http.model.HttpData
import com.tl.siwalu.manager.UserInfoManager

import okhttp3.Call

internal class UserInfoUploadCallback(private val outer: MineFragment) :
  HttpCallback<HttpData<GetUserInfoApi.UserInfoEntity?>?>(outer) {

  override fun onStart(call: Call?) {
  }

  /**
   * onEnd runs after success or failure, so the statistics and tip-count queries start and the
   * pull-to-refresh ends either way.
   */
  override fun onEnd(call: Call?) {
    outer.queryUploadStatistics()
    outer.smartRefreshLayout?.finishRefresh()
    outer.queryItemTipCount()
  }

  override fun onSucceed(result: HttpData<GetUserInfoApi.UserInfoEntity?>?) {
    result?.data?.let {
      UserInfoManager.setUserInfo(it)

      outer.loadDate2Ui()
    }
  }

}
