/*
 * Requests all contracts of one company, selected by companyId; each Bean carries a contract's id
 * and name and is Serializable.
 */
package com.tl.siwalu.http.api

import com.hjq.http.config.IRequestApi

import java.io.Serializable

class QueryCompanyContractsApi :IRequestApi {
    var companyId: String? = null

    override fun getApi(): String {
        return "order/api/tsContract/all"
    }

    data class Bean(
        val contractId: String,
        val contractName: String
    ) : Serializable
}
