/*
 * Holds the parameters for adding a bank card at user/admin/usBank/add; each field stays null
 * until the caller sets it.
 */
package com.tl.siwalu.http.api

import com.hjq.http.config.IRequestApi

class AddBankInfoApi : IRequestApi {
    override fun getApi() = "user/admin/usBank/add"


    /**
     * cardNo : string
     * cardName : string
     * bankName : string
     */
    var cardNo: String? = null
    var cardName: String? = null
    var bankName: String? = null

}
