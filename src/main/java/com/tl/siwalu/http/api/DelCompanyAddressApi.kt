/*
 * Requests deletion of one company address, chosen by companyAddressId.
 */
package com.tl.siwalu.http.api

import com.hjq.http.config.IRequestApi

class DelCompanyAddressApi : IRequestApi {

    override fun getApi(): String {
        return "user/api/ucCompany/address/del"
    }

    var companyAddressId: String? = null
}
