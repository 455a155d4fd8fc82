/*
 * Creates an entrusted monitoring order (order check) for a transport order: place, time,
 * monitoring company, entrusting contact, check type and description.
 */
package com.tl.siwalu.http.api.ts

import com.hjq.http.config.IRequestApi

class TsOrderCheckAddApi : IRequestApi {
    override fun getApi(): String {
        return "order/api/tsOrderCheck/add"
    }

    var address: String? = null
    var checkCompanyId: String? = null
    var checkTime: String? = null
    var countryCode: String? = null
    var entrustName: String? = null
    var entrustPhone: String? = null
    var lat: String? = null
    var lng: String? = null
    var orderId: String? = null
    var regionId: String? = null
    var checkDesc: String? = null
    var checkType: String? = null
}
