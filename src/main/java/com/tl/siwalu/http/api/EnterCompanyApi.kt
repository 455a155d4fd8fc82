/*
 * Applies to join a company under a real name and a role.
 */
package com.tl.siwalu.http.api

import com.hjq.http.config.IRequestApi

class EnterCompanyApi : IRequestApi {
    override fun getApi(): String {
        return "user/api/ucCompany/join"
    }

    var roleId: String? = null
    var companyId: String? = null
    var realName: String? = null
}
