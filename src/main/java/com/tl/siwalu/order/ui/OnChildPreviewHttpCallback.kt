/*
 * Handles the preview request for one attached file: it pulls a link out of the response data,
 * stores it on the file model and opens it in BrowserActivity.
 */
package com.tl.siwalu.order.ui

import com.hjq.http.listener.HttpCallbackProxy
import com.tl.siwalu.entity.FileViewModel
import com.tl.siwalu.http.model.HttpData
import com.tl.siwalu.ui.activity.BrowserActivity

class OnChildPreviewHttpCallback(
    private val activity: SpecialGoodsOrderConfirmActivity,
    private val model: FileViewModel,
) : HttpCallbackProxy<HttpData<Any>>(activity) {

    override fun onHttpSuccess(result: HttpData<Any>?) {
        result?.data?.let {
            // The preview link follows "=h" in the response; the split drops the leading "h", so it is put back
            val split = it.toString().replace("{", "").replace("}", "").split("=h")
            // For data that prints as {k=habc}, removing the braces gives k=habc and splitting
            // gives [k, abc], so the stored value is habc; with no "=h" present, nothing is stored
            // or opened.
            if (split.size > 1) {
                model.filePreviewUrl = "h" + split[1]
                BrowserActivity.start(activity, model.filePreviewUrl ?: "", "", false)
            }
        }
    }
}
