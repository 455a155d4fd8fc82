/*
 * Asks to join the company companyId under realName with the role roleId.
 */
package com.tl.siwalu.http.api.company

import com.hjq.http.config.IRequestApi

class UcCompanyJoinApi : IRequestApi {
    override fun getApi(): String {
        return "user/api/ucCompany/join"
    }

    var companyId: String? = null
    var realName: String? = null
    var roleId: String? = null
}
