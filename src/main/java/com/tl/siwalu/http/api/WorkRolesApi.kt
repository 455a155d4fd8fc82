/*
 * Describes the request for the user's role labels, sending labelType and naming Role as the
 * Serializable shape of one returned role record.
 */
package com.tl.siwalu.http.api

import com.hjq.http.config.IRequestApi
import java.io.Serializable

/**
 * 我的工种数据接口
 */
class WorkRolesApi: IRequestApi {
    override fun getApi(): String {
        return "user/api/user/label/role"
    }

    /**
     * Sent as a request field; empty unless a caller sets it.
     */
    var labelType: String = ""


    data class Role(
        val createTime: String,
        val isValid: String,
        val labelType: String,
        val remark: Any,
        val roleId: String,
        val roleName: String,
        val specialType: String,
        val updateTime: String,
        val userId: String,
        val userType: String
    ): Serializable
}
