/*
 * Withdraws the company-creation application; it carries no parameters.
 */
package com.tl.siwalu.http.api.company

import com.hjq.http.config.IRequestApi

class UcCompanyCreateBackApi : IRequestApi {
    override fun getApi(): String {
        return "user/api/ucCompany/create/back"
    }
}
