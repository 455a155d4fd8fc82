/*
 * Describes a paged request for a company's address list. The caller adjusts page and size, the
 * HTTP library sends them to the path below, and each returned entry maps into Bean. Beans are
 * Serializable, so they can be passed through Java serialization.
 */
package com.tl.siwalu.http.api

import com.hjq.http.config.IRequestApi
import com.tl.siwalu.AppObject
import java.io.Serializable

class CompanyAddressListApi: IRequestApi {
    override fun getApi(): String {
        return "user/api/ucCompany/address/list"
    }

    /**
     * Paging starts from the shared AppObject constants; raise page to fetch later results.
     */
    var page = AppObject.REQUEST_PAGE_START
    var size = AppObject.REQUEST_SIZE

    /**
     * Every server field may be null. Address, id and contact fields are mutable, as is the
     * selector flag, which defaults to false.
     */
    data class Bean(
        val acquiesceIn: String? = null,
        val acquiesceInStr: String? = null,
        var address: String? = null,
        val company: String? = null,
        var companyAddressId: String? = null,
        val companyId: String? = null,
        val countryCode: String? = null,
        val countryName: String? = null,
        val email: String? = null,
        val harbourId: String? = null,
        val harbourName: String? = null,
        val isValid: String? = null,
        val isValidStr: String? = null,
        val lat: Double? = null,
        var linkName: String? = null,
        var linkPhone: String? = null,
        val lng: Double? = null,
        val regionId: String? = null,
        val regionStr: String? = null,
        val remark: String? = null,

        var _appSelectorStatus: Boolean = false
    ): Serializable {

        /**
         * Calling this() works because every primary parameter has a default. Only these four
         * fields get set; the rest stay null and the flag stays false.
         */
        constructor(address: String?, companyAddressId: String?, linkName: String?, linkPhone: String?) : this() {
            this.address = address
            this.companyAddressId = companyAddressId
            this.linkName = linkName
            this.linkPhone = linkPhone
        }
    }

}
