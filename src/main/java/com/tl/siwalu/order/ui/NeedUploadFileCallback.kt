/*
 * Fills the activity's adapter with the list of files the order needs uploaded, then makes the
 * files section visible. If the request fails, an error tips dialog is shown instead.
 */
package com.tl.siwalu.order.ui

import android.view.View
import com.hjq.http.listener.HttpCallback
import com.tl.siwalu.R
import com.tl.siwalu.http.api.NeedUploadFileApi
import com.tl.siwalu.http.model.HttpData
import com.tl.siwalu.ui.dialog.TipsDialog

class NeedUploadFileCallback(private val activity: CreateIMOrderActivity):
    HttpCallback<HttpData<List<NeedUploadFileApi.Bean>>>(activity){
    override fun onSucceed(result: HttpData<List<NeedUploadFileApi.Bean>>?) {
        // A null result or null data skips both steps, so the adapter and the section's visibility
        // stay unchanged.
        result?.data?.let {
            // toMutableList gives the adapter its own copy of the list.
            activity.needUploadFileAdapter.setData(it.toMutableList())
            activity.findViewById<View>(R.id.im_order_files_view)?.visibility = View.VISIBLE
        }
    }

    override fun onFail(e: Exception) {
        // A failure only shows the dialog; the adapter and the files section are not touched.
        TipsDialog.Builder(activity).setIcon(R.drawable.tips_error_ic).setMessage("文件信息， 查询失败！").show()
    }
}
