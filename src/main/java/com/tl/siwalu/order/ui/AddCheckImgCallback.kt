/*
 * Handles the server reply once a check image record is added, then shows the new image in the
 * activity's image list.
 */
package com.tl.siwalu.order.ui

import com.hjq.http.listener.HttpCallbackProxy
import com.tl.siwalu.common_module.entity.AppPictureItemEntity
import com.tl.siwalu.http.api.ts.TsOrderCheckImgAddApi
import com.tl.siwalu.http.model.HttpData
import okhttp3.Call

internal class AddCheckImgCallback(
    private val activity: MonitorOrderDetailActivity,
    private val entity: AppPictureItemEntity
) : HttpCallbackProxy<HttpData<TsOrderCheckImgAddApi.Bean>>(activity) {
    override fun onHttpStart(call: Call) {

    }

    /**
     * The entity is only added to the list after the server accepts it, so every listed image has
     * a server-side record.
     */
    override fun onHttpSuccess(result: HttpData<TsOrderCheckImgAddApi.Bean>?) {
        // The server id is stored in expand and later cast to String for deletion; a missing
        // result or data gives an empty string.
        this.entity.expand = result?.data?.sourceImagesId ?: ""
        activity.imagesAdapter.addItem(this.entity)
        activity.imagesAdapter.notifyDataSetChanged()
    }
}
