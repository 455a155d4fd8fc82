/*
 * Defines a request with no fields, aimed at the company creation endpoint.
 */
package com.tl.siwalu.http.api

import com.hjq.http.config.IRequestApi

class BackCreateCompanyApi : IRequestApi {
    override fun getApi(): String = "user/api/ucCompany/create/back"
}
