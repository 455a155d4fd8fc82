/*
 * Describes a request for one user's profile: getApi gives the endpoint path, userId is set before
 * sending, and Bean models the profile that comes back.
 */
package com.tl.siwalu.http.api.user

import com.hjq.http.config.IRequestApi
import java.io.Serializable

class UserFindUserInfoByIdApi : IRequestApi {
    override fun getApi(): String {

        return "user/api/user/findUserInfoById"
    }

    var userId: String? = null


    /**
     * Serializable, so a returned profile can be written to a Bundle or Intent extra.
     */
    data class Bean(
        val approveStatus: String,
        val avatar: String,
        val avatarNet: Any,
        val createTime: String,
        val phone: String,
        val realName: String,
        val roleId: Long,
        val roleName: String,
        val userId: Long
    ) : Serializable
}
