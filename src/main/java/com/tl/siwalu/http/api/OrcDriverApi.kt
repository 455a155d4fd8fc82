/*
 * Describes the request to the vehicle license recognition endpoint: getApi gives its relative
 * path, imgUrl holds the image address, and Bean models the recognized license fields.
 */
package com.tl.siwalu.http.api

import com.hjq.http.config.IRequestApi

class OrcDriverApi : IRequestApi {

    var imgUrl = ""

    override fun getApi(): String {
        return "third/api/orc/recognizeVehicleLicense"
    }

    /**
     * Dates and codes stay as Strings, unparsed.
     */
    data class Bean(
        val address: String,
        val engineNumber: String,
        val issueDate: String,
        val model: String,
        val owner: String,
        val licensePlateNumber: String,
        val registrationDate: String,
        val useNature: String,
        val vehicleType: String,
        val vinCode: String)
}
