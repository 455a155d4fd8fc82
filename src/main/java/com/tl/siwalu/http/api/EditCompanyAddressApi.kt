/*
 * Changes the company address named by companyAddressId; the other fields are the same as for
 * AddCompanyAddressApi.
 */
package com.tl.siwalu.http.api

import com.hjq.http.config.IRequestApi

class EditCompanyAddressApi : IRequestApi {
    override fun getApi(): String {
        return "user/api/ucCompany/address/edit"
    }

    var companyAddressId: String? = null
    var address: String? = null
    var countryCode: String? = null
    var email: String? = null
    var harbourId: String? = null
    var linkName: String? = null
    var linkPhone: String? = null
    var regionId: String? = null
    var lat: String? = null
    var lng: String? = null
}
