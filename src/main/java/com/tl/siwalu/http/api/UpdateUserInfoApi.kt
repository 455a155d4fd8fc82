/*
 * Describes a user-profile update request with nullable profile fields, role ids and two
 * attachment lists of UserAnnex entries.
 */
package com.tl.siwalu.http.api

import com.hjq.http.config.IRequestApi

class UpdateUserInfoApi : IRequestApi {

    override fun getApi(): String {
        return "user/api/user/app/updateUserInfo"
    }

    /**
     * Every field starts as null and is assigned by the caller before sending.
     */
    var avatar: String? = null

    var gender: String? = null

    var labelType: String? = null

    var nickname: String? = null

    var realName: String? = null

    var roleIds: MutableList<String>? = null

    var userAnnexList: MutableList<UserAnnex>? = null

    var userAnnexDriverList: MutableList<UserAnnex>? = null

    /**
     * Used by both attachment lists; each property is a nullable string with a null default.
     */
    data class UserAnnex(
        var annexName: String? = null,
        var annexSeq: String? = null,
        var annexType: String? = null,
        var annexUrl: String? = null,
        var annexUrlNet: String? = null,
        var remark: String? = null,
        var userAnnexId: String? = null
    )
}
