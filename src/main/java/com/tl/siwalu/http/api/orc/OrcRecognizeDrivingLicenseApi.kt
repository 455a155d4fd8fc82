/*
 * Builds a request to the recognizeDrivingLicense endpoint; imgUrl is the input, and the nested
 * Data class models the driving-license fields of the reply.
 */
package com.tl.siwalu.http.api.orc

import com.hjq.http.config.IRequestApi

class OrcRecognizeDrivingLicenseApi :IRequestApi{

    /**
     * Starts as null and is set by the caller before sending.
     */
    var imgUrl : String? = null


    data class Data(
        val address: String,
        val approvedType: String,
        val birthDate: String,
        val initialIssueDate: String,
        val issueAuthority: String,
        val licenseNumber: String,
        val name: String,
        val nationality: String,
        val sex: String,
        val validFromDate: String,
        val validPeriod: String
    )

    override fun getApi(): String {
        return "third/api/orc/recognizeDrivingLicense"
    }
}
