/*
 * Turns a successful bill-PDF preview response into navigation. If the response carries a usable
 * preview URL, it opens BrowserActivity on it; if the URL is missing, it shows an error tips
 * dialog and stays on the current screen.
 */
package com.tl.siwalu.order.ui

import com.hjq.http.listener.HttpCallbackProxy
import com.tl.siwalu.R
import com.tl.siwalu.http.api.sl.SlOrderViewBillPdfApi
import com.tl.siwalu.http.model.HttpData
import com.tl.siwalu.ui.activity.BrowserActivity
import com.tl.siwalu.ui.dialog.TipsDialog

internal class PreviewBillCallback(private val activity: ImOrderBillPriceConfirmActivity) : HttpCallbackProxy<HttpData<SlOrderViewBillPdfApi.Bean>>(activity){
    override fun onHttpSuccess(result: HttpData<SlOrderViewBillPdfApi.Bean>?) {
        // A null result or null data does nothing at all: no dialog appears and no screen opens.
        result?.data?.let {
            // Both a null URL and an empty URL take this branch, and the early return skips the
            // browser launch.
            if (it.previewUrl.isNullOrEmpty()) {
                TipsDialog.Builder(activity)
                    .setIcon(R.drawable.tips_error_ic)
                    .setMessage(activity.getString(R.string.preview_failed))
                    .show()
                return
            }
            // The empty-string fallback is never used here, because null and empty URLs have
            // already returned above.
            BrowserActivity.start(
                activity, it.previewUrl ?: "", "", false
            )
        }
    }
}
