/*
 * Gives a member of the user's company another role.
 */
package com.tl.siwalu.http.api

import com.hjq.http.config.IRequestApi

/**
 * Request for the role change; roleId and userId start as null and are only set through the
 * setters below.
 */
class ChangeCompanyUserRoleApi : IRequestApi {
    override fun getApi(): String {
        return "user/api/ucCompany/user/role"
    }

    private var roleId: String? = null
    private var userId: String? = null

    /**
     * Each setter returns the same request object, so both values can be set in one chained
     * expression such as ChangeCompanyUserRoleApi().setRoleId(r).setUserId(u).
     */
    fun setRoleId(roleId: String?): ChangeCompanyUserRoleApi {
        this.roleId = roleId
        return this
    }

    fun setUserId(userId: String?): ChangeCompanyUserRoleApi {
        this.userId = userId
        return this
    }
}
