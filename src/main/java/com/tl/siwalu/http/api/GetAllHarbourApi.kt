/*
 * Requests all harbours, sending a countryCode parameter. It returns Serializable Bean entries,
 * each pairing a harbour ID with its name.
 */
package com.tl.siwalu.http.api

import com.hjq.http.config.IRequestApi
import java.io.Serializable

class GetAllHarbourApi : IRequestApi {
    override fun getApi(): String {
        return "order/api/tsHarbour/all"
    }

    var countryCode: String? = null

    data class Bean(
        val harbourId: String,
        val harbourName: String
    ) : Serializable
}
