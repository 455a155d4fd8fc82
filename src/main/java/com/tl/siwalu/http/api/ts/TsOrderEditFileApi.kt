/*
 * Sends an order id with a list of file entries, using TsOrderPriceEnquiryApi.FileBean as the
 * element type.
 */
package com.tl.siwalu.http.api.ts

import com.hjq.http.config.IRequestApi

class TsOrderEditFileApi : IRequestApi {
    override fun getApi(): String = "order/api/tsOrder/edit/file"

    var orderId: String? = null
    var fileList: List<TsOrderPriceEnquiryApi.FileBean>? = null
}
