/*
 * Describes a user-info request: getApi supplies only the endpoint path, and the nested data
 * classes give the shape a response is read into. UserInfoEntity embeds Wallet, the UserAnnex
 * lists and IM, all Serializable, so a whole profile can be serialized as one object.
 */
package com.tl.siwalu.http.api.user

import com.hjq.http.config.IRequestApi
import java.io.Serializable

class UserInfoApi: IRequestApi {
    /**
     * Returns only a relative path; no host or query parameters are added here.
     */
    override fun getApi(): String {
        return "user/api/user/info"
    }
    /**
     * Only the fields typed with ? may be null. The Any-typed fields hold untyped values that
     * callers must cast.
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
        var companyLogoUrl: String,
        var createTime: String,
        //是否为司机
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
        var roleStr: List<String>,
        var roles: List<UserLabelRoleApi.Role>,
        var score: Int,
        var usCompany: Any,
        var userAnnexList: List<UserAnnex>,
        var userAnnexDriverList: List<UserAnnex>,
        var userAvl: String,
        var userAvlStr: Any,
        var userId: String,
        var userType: String,
        //是否已导出
        var isExport: String,
        var userTypeStr: Any,
        var wallet: Wallet,
        //当前身份
        var currentLabelType: String,
        val imLoginVO: IM,
        val driverStatus: String,

        ): Serializable

    /**
     * Wallet amounts are strings, unlike the Long? money on UserInfoEntity, so callers must parse
     * them before doing arithmetic.
     */
    data class Wallet(
        var money: String,
        var score: String,
        var recentMoney: String,
        var totalMoney: String,
        var totalWithdrawMoney: String,
    ): Serializable

    /**
     * Both annexUrl and annexUrlNet are nullable, so readers must handle either link being
     * missing.
     */
    data class UserAnnex(
        val userAnnexId: String,
        val annexType: String,
        val annexUrl: String?,
        val annexName: String,
        val annexUrlNet: String?,
        val annexSeq: Int,
        val remark: String
    ): Serializable
    /**
     * UserInfoEntity embeds this as imLoginVO, so serializing the entity serializes this object
     * with it.
     */
    data class IM(
        val appId: Int,
        var userSig: String
    ): Serializable
}
