/*
 * Request object for editing a company record in the user service. It carries the company's
 * identifying, legal and descriptive fields, a role ID, and a list of typed source URLs.
 */
package com.tl.siwalu.http.api

import com.hjq.http.config.IRequestApi

class EditCreateCompanyApi : IRequestApi {
    override fun getApi(): String {
        return "user/api/ucCompany/edit"
    }

    var address: String? = null
    var companyId: String? = null
    var companyNo: String? = null
    var labelType: String? = null
    var company: String? = null
    var englishName: String? = null
    var businessTime: String? = null
    var legalPerson: String? = null
    var sources: MutableList<Source>? = null
    var singleNo: String? = null
    var remark: String? = null
    var roleId: String? = null

    /**
     * Pairs a URL with a type string, and both must be given to build a Source.
     */
    data class Source(var type: String, var url: String)
}
