/*
 * Requests all company file types for the given labelType; each Bean holds a type's id, code, name
 * and integer typeSeq.
 */
package com.tl.siwalu.http.api

import com.hjq.http.config.IRequestApi

class QueryCompanyFileTypeApi : IRequestApi {

    var labelType: String = ""

    override fun getApi(): String {
        return "user/api/usCompanyFileType/all"
    }

    data class Bean(
        val labelType: String,
        val typeCode: String,
        val typeId: String,
        val typeName: String,
        val typeSeq: Int
    )
}
