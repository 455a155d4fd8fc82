/*
 * Builds a request to the recognizeVehicleLicense endpoint with imgUrl as its input, and models
 * the vehicle-license fields of the reply in Bean.
 */
package com.tl.siwalu.http.api.orc

import com.hjq.http.config.IRequestApi

class OrcRecognizeVehicleLicenseApi : IRequestApi {
    /**
     * Non-null with an empty default; the caller assigns the real value before sending.
     */
    var imgUrl : String=""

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
        val vinCode: String,    )

    override fun getApi(): String {
        return "third/api/orc/recognizeVehicleLicense"
    }
}
