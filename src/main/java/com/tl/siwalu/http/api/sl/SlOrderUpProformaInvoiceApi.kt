/*
 * Describes the request that uploads a proforma invoice for a sale: the three fields carry its
 * parameters and getApi supplies the path.
 */
package com.tl.siwalu.http.api.sl

import com.hjq.http.config.IRequestApi

/**
 * api.	佣金发票上传
 * @property sellId String?
 * @property proformaInvoice String?
 * @property proformaInvoiceName String?
 */
class SlOrderUpProformaInvoiceApi: IRequestApi{
    var sellId: String ?=null
    var proformaInvoice: String ?=null
    var proformaInvoiceName: String ?=null

    override fun getApi(): String {
        return "order/api/slOrder/up/proformaInvoice";
    }
}
