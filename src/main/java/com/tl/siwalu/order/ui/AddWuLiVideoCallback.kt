/*
 * Finishes adding an uploaded video: it stores the server's video id on the entity, then shows the
 * entity in the video grid.
 */
package com.tl.siwalu.order.ui

import com.hjq.http.listener.HttpCallbackProxy
import com.tl.siwalu.common_module.entity.AppPictureItemEntity
import com.tl.siwalu.http.api.sl.SlOrderVideoAddApi
import com.tl.siwalu.http.model.HttpData

internal class AddWuLiVideoCallback(private val activity: SpecialGoodsOrderConfirmActivity, private val entity: AppPictureItemEntity): HttpCallbackProxy<HttpData<SlOrderVideoAddApi.Bean>>(activity) {

    override fun onHttpSuccess(result: HttpData<SlOrderVideoAddApi.Bean>?) {
        // expand later supplies sourceVideoId when this video is deleted.
        entity.expand = result?.data?.sourceVideoId
        activity.wuLiWangVideoAdapter.addItem(entity)
    }
}
