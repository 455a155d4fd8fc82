/*
 * Handles the reply to the needed-files query by loading the list into the upload adapter; a
 * failed request shows an error tip whose dismissal closes the activity.
 */
package com.tl.siwalu.trans_order.ui

import com.hjq.http.listener.HttpCallback
import com.tl.siwalu.R
import com.tl.siwalu.http.api.NeedUploadFileApi
import com.tl.siwalu.http.model.HttpData
import com.tl.siwalu.ui.dialog.TipsDialog

class YiDanTransActivityNeedUploadFileCallback(private val activity: YiDanTransActivity) : HttpCallback<HttpData<List<NeedUploadFileApi.Bean>>>(activity) {
    override fun onSucceed(result: HttpData<List<NeedUploadFileApi.Bean>>?) {
        // A null result or null data leaves the adapter unchanged.
        result?.data?.let {
            activity.needUploadFileAdapter.setData(it.toMutableList())
        }
    }

    override fun onFail(e: Exception?) {
        TipsDialog.Builder(activity).setIcon(R.drawable.tips_error_ic)
            .setMessage("文件信息，查询失败！")
            .setListener(YiDanTransActivityNeedUploadFileFailListener(activity))
            .show()
    }
}
