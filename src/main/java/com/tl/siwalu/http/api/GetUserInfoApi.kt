/*
 * Defines a request for the user info endpoint and the nested Serializable data classes describing
 * a user record, with its wallet, attachments and IM login.
 */
package com.tl.siwalu.http.api

import com.hjq.http.config.IRequestApi
import java.io.Serializable

class GetUserInfoApi : IRequestApi {

    /**
     * The path is relative, so the HTTP library resolves it against its configured base address.
     */
    override fun getApi(): String {
        return "user/api/user/info"
    }

    /**
     * Only companyIdentityType, driverIdentityType and money are nullable, and several fields
     * typed Any accept any value shape; Java serialization still needs each runtime value to be
     * serializable.
     */
    data class UserInfoEntity(
        var approveDesc: Any,
        var approveStatus: String,
        var approveStatusStr: String,
        var avatar: String,
        var avatarNet: String,
        var chatToken: String,
        var companyId: String,
        var companyIdentityType: String?,
        var companyName: String,
        var createTime: String,
        var driverIdentityType: String?,
        var gender: String,
        var genderStr: String,
        var labelType: String,
        var labelTypeStr: String,
        var money: Long?,
        var nickname: String,
        var phone: String,
        var driverScore: String,
        var realName: String,
        var roleStr: MutableList<String>,
        var roles: MutableList<WorkRolesApi.Role>,
        var score: Int,
        var usCompany: Any,
        var userAnnexList: List<UserAnnex>,
        var userAnnexDriverList: List<UserAnnex>,
        var userAvl: String,
        var userAvlStr: Any,
        var userId: String,
        var userType: String,
        var isExport: String,
        var userTypeStr: Any,
        var wallet: Wallet,
        val imLoginVO: IM
    ) : Serializable

    /**
     * Amounts here are strings, unlike the Long money on the user record.
     */
    data class Wallet(
        var money: String,
        var score: Int,
        var recentMoney: String,
        var totalMoney: String,
        var totalWithdrawMoney: String
    ) : Serializable

    /**
     * This one attachment shape serves both userAnnexList and userAnnexDriverList.
     */
    data class UserAnnex(
        val userAnnexId: String,

        val annexType: String,

        val annexUrl: String,

        val annexName: String,

        val annexUrlNet: String,

        val annexSeq: Int,

        val remark: String
    ) : Serializable


    /**
     * userSig is mutable, while appId is fixed once built.
     */
    data class IM(
        val appId: Int,
        var userSig: String
    ) : Serializable
}
