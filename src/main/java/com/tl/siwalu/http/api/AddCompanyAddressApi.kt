/*
 * Adds one address to the user's company: contact, country, region, port, detailed address and
 * the map position as text.
 */
package com.tl.siwalu.http.api

import com.hjq.http.config.IRequestApi

class AddCompanyAddressApi : IRequestApi {
    override fun getApi(): String {
        return "user/api/ucCompany/address/add"
    }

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
