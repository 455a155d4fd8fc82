/*
 * Describes the request for all ship companies and the code, id and name of each.
 */
package com.tl.siwalu.http.api

import com.hjq.http.config.IRequestApi

class AllShipCompanyListApi : IRequestApi {
    override fun getApi(): String = "order/api/tsShipCompany/all"

    data class Bean(
        val shipCompanyCode: String,
        val shipCompanyId: String,
        val shipCompanyName: String
    )

}
