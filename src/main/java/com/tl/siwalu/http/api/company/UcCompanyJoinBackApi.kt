/*
 * Request object that only names the join/back endpoint and holds no parameters.
 */
package com.tl.siwalu.http.api.company

import com.hjq.http.config.IRequestApi

class UcCompanyJoinBackApi : IRequestApi {
    override fun getApi(): String {
        return "user/api/ucCompany/join/back"
    }
}
