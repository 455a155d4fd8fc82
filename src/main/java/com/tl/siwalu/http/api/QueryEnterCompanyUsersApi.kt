/*
 * Describes a paged request for users joined to a company; page, size and condition go out as
 * parameters, and rows parse into Bean.
 */
package com.tl.siwalu.http.api

import com.hjq.http.config.IRequestApi
import com.tl.siwalu.AppObject

class QueryEnterCompanyUsersApi(

): IRequestApi {

    /**
     * Paging starts from AppObject defaults, and condition stays null until set.
     */
    var page = AppObject.REQUEST_PAGE_START
    var size = AppObject.REQUEST_SIZE
    var condition:String? = null

    data class Bean(
        val createTime: String,
        val phone: String,
        val realName: String,
        var roleId: String,
        var roleName: String,
        val userId: String
    )

    override fun getApi(): String {
        return "user/api/ucCompany/page/join/user"
    }
}
