/*
 * Requests one company address record by its id and returns a Bean with company, contact, port,
 * region and map coordinate details.
 */
package com.tl.siwalu.http.api

import com.hjq.http.config.IRequestApi

class QueryCompanyDetailApi : IRequestApi {
    //公司地址ID
    var companyAddressId: String? = null
    override fun getApi(): String {
        return "user/api/ucCompany/address/info"
    }

    /**
     * The flags acquiesceIn and isValid each come with a matching Str text field, and lat and lng
     * are doubles, while harbourId and regionId are strings.
     */
    data class Bean(
        val acquiesceIn: String,
        val acquiesceInStr: String,
        val address: String,
        val company: String,
        val companyAddressId: Int,
        val companyId: Int,
        val countryCode: String,
        val countryName: String,
        val email: String,
        val harbourId: String,
        val harbourName: String,
        val isValid: String,
        val isValidStr: String,
        val lat: Double,
        val linkName: String,
        val linkPhone: String,
        val lng: Double,
        val regionId: String,
        val regionStr: String,
        val remark: String
    )
}
