/*
 * Describes the payment voucher upload for a sellPayId, with separate before and end voucher
 * values.
 */
package com.tl.siwalu.http.api.sl

import com.hjq.http.config.IRequestApi

class SlOrderPayUploadPayApi : IRequestApi {
    override fun getApi(): String {
        return "order/api/slOrderPay/upload/pay"
    }

    var payVoucherBefore: String? = null
    var payVoucherEnd: String? = null
    var sellPayId: String? = null


}
