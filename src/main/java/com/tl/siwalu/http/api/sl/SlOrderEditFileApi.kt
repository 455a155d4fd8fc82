/*
 * Describes the call that replaces an order's files for a given sellId, reusing the file item type
 * from TsOrderPriceEnquiryApi.
 */
package com.tl.siwalu.http.api.sl

import com.hjq.http.config.IRequestApi
import com.tl.siwalu.http.api.ts.TsOrderPriceEnquiryApi

class SlOrderEditFileApi : IRequestApi {
    override fun getApi(): String {
        return "order/api/slOrder/edit/file"
    }

    var sellId: String? = null
    /**
     * Items share their shape with the price enquiry request, so both can take the same list.
     */
    var fileList: MutableList<TsOrderPriceEnquiryApi.FileBean>? = null
}
