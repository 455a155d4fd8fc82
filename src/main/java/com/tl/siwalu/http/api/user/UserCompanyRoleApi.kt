/*
 * Requests the roles within a company, identified by companyId, and describes each returned role
 * record as a Bean.
 */
package com.tl.siwalu.http.api.user

import com.hjq.http.config.IRequestApi

class UserCompanyRoleApi: IRequestApi {
    override fun getApi(): String {
        return "user/api/user/company/role"
    }

    var companyId:String? = null

    /**
     * All properties are non-null vals with no defaults, so every one must be given when a Bean is
     * built.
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
