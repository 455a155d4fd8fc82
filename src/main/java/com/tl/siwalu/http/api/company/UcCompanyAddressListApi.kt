/*
 * Lists the addresses of the user's company. Bean is passed between screens as a Serializable
 * extra.
 */
package com.tl.siwalu.http.api.company

import com.hjq.http.config.IRequestApi
import java.io.Serializable

class UcCompanyAddressListApi : IRequestApi {
    override fun getApi(): String {
        return "user/api/ucCompany/address/list"
    }

    data class Bean(
        val address: String? = null,
        val addressDetailed: String? = null,
        val city: String? = null,
        val companyAddressId: String? = null,
        val contactNumber: String? = null,
        val contactUsername: String? = null,
        val country: String? = null,
        val linkName: String? = null,
        val linkPhone: String? = null,
        val region: String? = null
    ) : Serializable
}
