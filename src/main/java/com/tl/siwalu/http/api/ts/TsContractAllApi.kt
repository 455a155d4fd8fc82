/*
 * Request listing all contracts, optionally limited to one company. Each contract comes back as an
 * id and a name.
 */
package com.tl.siwalu.http.api.ts

import com.hjq.http.config.IRequestApi

import java.io.Serializable

class TsContractAllApi : IRequestApi {
    override fun getApi(): String {
        return "order/api/tsContract/all"
    }

    var companyId: String? = null

    data class Bean(
        val contractId : String,
        val contractName : String
    ) : Serializable
}
