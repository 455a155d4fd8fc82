/*
 * Builds a request to the licenseNew endpoint; the caller sets url, and the nested Bean models the
 * business-license fields of the reply.
 */
package com.tl.siwalu.http.api.orc

import com.hjq.http.config.IRequestApi

class OrcBusinessLicenseNewApi : IRequestApi {

    /**
     * Nullable and unset by default, so the caller must assign it before sending.
     */
    var url : String? = null


    data class Bean(
        val RegistrationDate: String,
        val businessAddress: String,
        val businessScope: String,
        val companyForm: String,
        val companyName: String,
        val companyType: String,
        val creditCode: String,
        val legalPerson: String,
        val registeredCapital: String,
        val validFromDate: String,
        val validPeriod: String,
        val validToDate: String
    )

    /**
     * Relative path that the library joins to its configured server address.
     */
    override fun getApi(): String {
        return "third/api/orc/business/licenseNew"
    }
}
