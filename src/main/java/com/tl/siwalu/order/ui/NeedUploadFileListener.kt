/*
 * Fills the required-file list of SpecialGoodsOrderConfirmActivity from the SmartSmartFileApi
 * reply: one row per required file (label = name, type = filetype), carrying the order's saved
 * file of the same filetype (serviceData.smartFiles) when there is one, then shows the files view.
 */
package com.tl.siwalu.order.ui

import android.view.View
import com.hjq.http.listener.HttpCallbackProxy
import com.tl.siwalu.R
import com.tl.siwalu.entity.FileViewModel
import com.tl.siwalu.http.api.file.SmartSmartFileApi
import com.tl.siwalu.http.model.HttpData

internal class NeedUploadFileListener(private val activity: SpecialGoodsOrderConfirmActivity) :
    HttpCallbackProxy<HttpData<List<SmartSmartFileApi.Bean>>>(activity) {

    override fun onHttpSuccess(result: HttpData<List<SmartSmartFileApi.Bean>>?) {
        val list = result?.data ?: return
        activity.fileAdapter.setData(list.map { bean ->
            val saved = activity.serviceData?.smartFiles?.lastOrNull { it.filetype == bean.filetype }
            FileViewModel(
                url = saved?.url, urlNet = saved?.urlNet, fileName = saved?.filename,
                itemName = bean.name, fileType = bean.filetype, filePreviewUrl = saved?.previewUrl
            )
        }.toMutableList())
        activity.findViewById<View>(R.id.im_order_files_view)?.visibility = View.VISIBLE
    }
}
