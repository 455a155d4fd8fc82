/*
 * Searches companies by name. Bean is the same class as SearchCompanyApi.Bean (same endpoint), so
 * the company search list and the company selector dialog hand out items of this type.
 */
package com.tl.siwalu.http.api.company

import com.hjq.http.config.IRequestApi
import com.tl.siwalu.http.api.SearchCompanyApi

class UcCompanyPageApi : IRequestApi {
    override fun getApi(): String {
        return "user/api/ucCompany/page"
    }

    var company: String? = null

    typealias Bean = SearchCompanyApi.Bean
}
