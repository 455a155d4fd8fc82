/*
 * Describes a request to the company role endpoint that carries a company id, plus the Bean shape
 * of each returned role.
 */
package com.tl.siwalu.http.api

import com.hjq.http.config.IRequestApi

class QueryRolesByCompanyIdApi : IRequestApi {
    var companyId: String? = null

    override fun getApi() = "user/api/user/company/role"

    /**
     * Each role field is typed String except userId, which is an Int.
     */
    data class Bean(
        val createTime: String,
        val isValid: String,
        val labelType: String,
        val remark: String,
        val roleId: String,
        val roleLabel: String,
        val roleName: String,
        val specialType: String,
        val updateTime: String,
        val userId: Int,
        val userType: String
    )
}
