/*
 * Describes a request for role labels: getApi gives the path, labelType is sent with it, and each
 * returned entry is a Serializable Role record.
 */
package com.tl.siwalu.http.api.user

import com.hjq.http.config.IRequestApi
import java.io.Serializable

class UserLabelRoleApi : IRequestApi {
    override fun getApi(): String {

        return "user/api/user/label/role"
    }

    /**
     * Empty by default, so set it before sending to target a label type.
     */
    var labelType = ""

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
    ) : Serializable
}
