/*
 * Describes the request to the business license recognition endpoint: getApi gives its relative
 * path, url holds the image address, and Bean models the recognized company details.
 */
package com.tl.siwalu.http.api

import com.hjq.http.config.IRequestApi

class OrcLicenseNewApi: IRequestApi {
    /**
     * Defaults to null rather than an empty string, so assign it before sending.
     */
    var url: String ?=null
    override fun getApi(): String {
        return "third/api/orc/business/licenseNew"
    }
    /**
     * Dates, validity period and registered capital are kept as plain Strings, without parsing.
     */
    data class Bean(
        val RegistrationDate:String,
        val businessAddress:String,
        val businessScope:String,
        val companyForm:String,
        val companyName:String,
        val companyType:String,
        val creditCode:String,
        val legalPerson:String,
        val registeredCapital: String,
        val validFromDate: String,
        val validPeriod: String,
        val validToDate: String
    )
}
