/*
 * Describes one request to the server's business license endpoint and the record it returns. The
 * http library joins the relative path from getApi to its configured server address. The request
 * carries a single url value, and the reply is read into Bean.
 */
package com.tl.siwalu.http.api

import com.hjq.http.config.IRequestApi

/**
 * Each instance is one request, so the caller sets url before handing it to the library.
 */
class OrcLicenseApi : IRequestApi {

    /**
     * A relative path with no leading slash, which the library appends to its base server address.
     */
    override fun getApi() = "third/api/orc/business/license"

    /**
     * The only request value; it stays null until the caller assigns it.
     */
    var url: String? = null

    /**
     * Every property is a non-null String, including the dates, GPS and status values. Property
     * names carry no mapping annotations, so they are expected to match the response keys exactly
     * as written.
     */
    data class Bean(
        val ENTERPRISE_BANK_ADDRESS: String,
        val ENTERPRISE_BANK_CITY: String,
        val ENTERPRISE_BANK_COUNTRY_ID: String,
        val ENTERPRISE_BANK_DISTRICT: String,
        val ENTERPRISE_BANK_ID: String,
        val ENTERPRISE_BANK_NAME: String,
        val ENTERPRISE_BANK_PROVINCE: String,
        val ENTERPRISE_BUSINESS_CARD_OCR_STATUS: String,
        val ENTERPRISE_CAPITAL: String,
        val ENTERPRISE_CITY: String,
        val ENTERPRISE_COUNTRY_ID: String,
        val ENTERPRISE_DISTRICT: String,
        val ENTERPRISE_ID: String,
        val ENTERPRISE_INDUSTRY: String,
        val ENTERPRISE_INSURED: String,
        val ENTERPRISE_NAME_CH: String,
        val ENTERPRISE_NAME_EN: String,
        val ENTERPRISE_ORGANIZATION: String,
        val ENTERPRISE_OWNER: String,
        val ENTERPRISE_PEOPLE: String,
        val ENTERPRISE_PROVINCE: String,
        val ENTERPRISE_REGISTER_ADDRESS: String,
        val ENTERPRISE_REGISTER_ADDRESS_CITY: String,
        val ENTERPRISE_REGISTER_ADDRESS_DISTRICT: String,
        val ENTERPRISE_REGISTER_ADDRESS_FORMAT_ADDRESS: String,
        val ENTERPRISE_REGISTER_ADDRESS_GPS: String,
        val ENTERPRISE_REGISTER_ADDRESS_PROVINCE: String,
        val ENTERPRISE_REGISTER_ID: String,
        val ENTERPRISE_SCOPE: String,
        val ENTERPRISE_STATUS: String,
        val ENTERPRISE_TAXPAYER_REGISTER_ID: String,
        val ENTERPRISE_TEL: String,
        val ENTERPRISE_TIME: String,
        val ENTERPRISE_TYPE: String,
        val ENTERPRISE_UNIVERSAL_CREDIT_ID_AGENCY_CODE: String,
        val ENTERPRISE_USED_NAME: String,
        val ENTERPRISE_VALID_DATE_END: String,
        val ENTERPRISE_VALID_DATE_START: String
    )
}
