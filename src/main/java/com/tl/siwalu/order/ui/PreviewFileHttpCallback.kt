/*
 * After a successful request, it pulls a link out of the response data's text form and opens it in
 * BrowserActivity.
 */
package com.tl.siwalu.order.ui

import com.hjq.http.listener.HttpCallbackProxy
import com.tl.siwalu.http.model.HttpData
import com.tl.siwalu.ui.activity.BrowserActivity

class PreviewFileHttpCallback(private val activity: MonitorDetailActivity) :
    HttpCallbackProxy<HttpData<Any>>(activity) {

    override fun onHttpSuccess(result: HttpData<Any>?) {
        // A null result or null data does nothing; for example, "{a=hb}" becomes "a=hb", splits
        // into ["a", "b"], and then "hb" is opened.
        result?.data?.toString()?.apply {
            // Takes the link that follows "=h" in the response text
            val split = replace("{", "")
                .replace("}", "")
                .split("=h")
            // If no "=h" is found there is only one piece, and nothing opens; pieces after the
            // second are dropped.
            if (split.size > 1) {
                BrowserActivity.start(activity, "h${split[1]}", "", false)
            }
        }
    }
}
