/*
 * Requests the files for an order identified by orderId and orderType; each returned entry maps to
 * Bean, a file type and a name.
 */
package com.tl.siwalu.http.api.file

import com.hjq.http.config.IRequestApi

class SmartSmartFileApi : IRequestApi {

    override fun getApi(): String {
        return "smart/api/smart/smartFile"
    }

    var orderId: String? = null

    var orderType: String? = null


    data class Bean (
        var filetype: String,
        var name: String)
}
