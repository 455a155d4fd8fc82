/*
 * Describes a reverse-geocoding request: the caller sets latitude and longitude, the HTTP library
 * sends them to the path below, and the reply maps into Bean.
 */
package com.tl.siwalu.http.api

import com.hjq.http.config.IRequestApi

class CheckAreaFromLatLngApi : IRequestApi {

    override fun getApi(): String {
        return "third/api/map/reGeo"
    }

    /**
     * Both coordinates start empty, so a caller must set them before sending.
     */
    var latitude: String = ""

    var longitude: String = ""


    data class Bean(
        val adcode: String,
        val city: String,
        val citycode: String,
        val country: String,
        val district: String,
        val formattedAddress: String,
        val province: String,
        val towncode: String,
        val township: String
    )
}
