/*
 * Requests all box types, sending boxPackType as its only parameter, and returns Serializable Bean
 * entries.
 */
package com.tl.siwalu.http.api

import com.hjq.http.config.IRequestApi
import java.io.Serializable

class GetAllBoxApi : IRequestApi {
    override fun getApi(): String {
        return "order/api/tsBoxType/all"
    }

    var boxPackType: Int? = null

    /**
     * The two _appSelector fields default to null, so a Bean can be built from boxName, boxTypeId,
     * sequence and _appCount alone.
     */
    data class Bean(
        var boxName: String,
        var boxTypeId: String,
        var sequence: Int,
        var _appCount: Int,
        var _appSelectorCompanyName: String? = null,
        var _appSelectorCompanyId: String? = null
    ) : Serializable
}
