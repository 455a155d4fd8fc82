/*
 * Carries a new company's details to the add endpoint; callers fill in whichever properties they
 * have before sending it.
 */
package com.tl.siwalu.http.api

import com.hjq.http.config.IRequestApi

class CreateCompanyApi : IRequestApi {

    override fun getApi(): String {
        return "user/api/ucCompany/add"
    }

    var company: String? = null
    var companyNo: String? = null
    var englishName: String? = null
    var legalPerson: String? = null
    var address: String? = null
    var businessTime: String? = null
    var singleNo: String? = null
    var remark: String? = null
    var labelType: String? = null
    var roleId: String? = null
    /**
     * Attached items, where each Source pairs a type with a URL.
     */
    var sources: MutableList<Source>? = null

    data class Source(
        var type: String,
        var url: String,
    )


}
