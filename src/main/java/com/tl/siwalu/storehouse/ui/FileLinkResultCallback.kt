/*
 * Handles the reply to a file-link request by pulling a preview address out of the returned data's
 * string form. It stores the address on the model and opens it in BrowserActivity.
 */
package com.tl.siwalu.storehouse.ui

import com.hjq.http.listener.HttpCallbackProxy
import com.tl.siwalu.entity.FileViewModel
import com.tl.siwalu.http.model.HttpData
import com.tl.siwalu.ui.activity.BrowserActivity

internal class FileLinkResultCallback(private val activity: StoreHouseApplyInActivity,
                                      private val model: FileViewModel): HttpCallbackProxy<HttpData<Any>>(activity) {

    override fun onHttpSuccess(result: HttpData<Any>?) {
        if (null != result) {
            if (null != result.data) {
                val str = result.data.toString()
                // Braces are stripped and the text is split at "=h", so the "h" is added back. For
                // example, "{k=hv}" becomes "k=hv", splits into ["k", "v"] and yields "hv". With
                // no "=h" in the text, nothing opens.
                val ss = str.replace("{", "").replace("}", "").split("=h")
                if (ss.size > 1) {
                    model.filePreviewUrl = "h" + ss[1]
                    BrowserActivity.start(activity, model.filePreviewUrl?: "", "", false)
                }
            }
        }
    }
}
