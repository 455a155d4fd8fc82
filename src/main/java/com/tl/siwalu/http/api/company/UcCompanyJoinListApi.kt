/*
 * Paged request for the company's join list, filterable by phone and name, with Bean describing
 * one applicant row.
 */
package com.tl.siwalu.http.api.company

import com.hjq.http.config.IRequestApi
import com.tl.siwalu.AppObject

class UcCompanyJoinListApi : IRequestApi {
    override fun getApi(): String {
        return "user/api/ucCompany/join/list"
    }

    /**
     * Paging defaults to the first page with 30 rows per page.
     */
    var page : Int = AppObject.REQUEST_PAGE_START
    var size : Int = AppObject.REQUEST_SIZE
    var phone : String = "" //手机号筛选
    var userName : String = "" //姓名筛选

    /**
     * One applicant row, where avatarNet is typed Any and both IDs are strings.
     */
    data class Bean(
        val approveStatus: String,
        val avatar: String,
        val avatarNet: Any,
        val createTime: String,
        val phone: String,
        val realName: String,
        val roleId: String,
        val roleName: String,
        val userId: String
    )
}
