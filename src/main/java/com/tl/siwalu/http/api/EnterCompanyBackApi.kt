/*
 * Request with no fields, so it only names the ucCompany join/back endpoint path.
 */
package com.tl.siwalu.http.api

import com.hjq.http.config.IRequestApi

class EnterCompanyBackApi : IRequestApi {
    override fun getApi(): String {
        return "user/api/ucCompany/join/back"
    }
}
