/*
 * Price enquiry for a transport order. FileBean is the attachment entry that order requests and
 * replies carry in their fileList.
 */
package com.tl.siwalu.http.api.ts

import com.hjq.http.config.IRequestApi
import java.io.Serializable

class TsOrderPriceEnquiryApi : IRequestApi {
    override fun getApi(): String {
        return "order/api/tsOrder/price/enquiry"
    }

    data class FileBean(
        var url: String? = null,
        var urlNet: String? = null,
        var previewUrl: String? = null,
        var filename: String? = null,
        var filetype: String? = null
    ) : Serializable
}
