/*
 * Describes a request that answers a company join application, carrying decision, description,
 * role and user fields, which all start null.
 */
package com.tl.siwalu.http.api

import com.hjq.http.config.IRequestApi

class CheckEnterCompanyApi : IRequestApi {
    override fun getApi(): String {
        return "user/api/ucCompany/join/approve"
    }

    var approveDesc: String? = null
    var approveStatus: String? = null
    var roleId: String? = null
    var userId: String? = null
}
