/*
 * Describes a lookup of one user's profile by user id, and the Bean that holds the returned
 * profile.
 */
package com.tl.siwalu.http.api

import com.hjq.http.config.IRequestApi
import java.io.Serializable

class QueryUserinfoByUserIdApi : IRequestApi {

    var userId: String? = null

    override fun getApi() = "user/api/user/findUserInfoById"

    /**
     * Bean implements Serializable, so it can be passed wherever java.io.Serializable is required;
     * avatarNet is typed Any, so its shape is not fixed here.
     */
    data class Bean(    val approveStatus: String,
                        val avatar: String,
                        val avatarNet: Any,
                        val createTime: String,
                        val phone: String,
                        val realName: String,
                        val roleId: Long,
                        val roleName: String,
                        val userId: Long): Serializable
}
