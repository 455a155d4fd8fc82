/*
 * Describes one request to the order/api/tsOrderCell/driver endpoint and the data classes its
 * response is expected to map onto. The request object supplies its path through getApi and
 * carries a single mutable orderCellId. Bean is the top-level record, holding a Wallet and an
 * ImLoginVO plus lists of Label, Role, UserAnnex and UserAnnexDriver entries.
 */
package com.tl.siwalu.http.api.ts

import com.hjq.http.config.IRequestApi

/**
 *  物流服务 - 用户装车订单 - 接单详情
 */
class TsOrderCellDriverApi : IRequestApi {
    /**
     * The path has no scheme or host, so it is resolved against the base address the HTTP client
     * is configured with.
     */
    override fun getApi() = "order/api/tsOrderCell/driver"

    /**
     * Starts as null and is the only input this request carries, so it should be assigned before
     * the request is sent.
     */
    var orderCellId: String? = null

    /**
     * Fields typed Any (approveDriverName, isExport, money, score) accept whatever JSON type
     * arrives, so callers must check or cast them before use.
     */
    data class Bean(
        val approveDesc: String,
        val approveDriver: Long,
        val approveDriverName: Any,
        val approveDriverTime: String,
        val approveStatus: String,
        val approveStatusStr: String,
        val avatar: String,
        val avatarNet: String,
        val chatToken: String,
        val companyId: String,
        val companyIdentityType: String,
        val companyName: String,
        val createTime: String,
        val driverIdentityType: String,
        val driverScore: Double,
        val gender: String,
        val genderStr: String,
        val imLoginVO: ImLoginVO,
        val isExport: Any,
        val labelList: List<Label>,
        val labelType: String,
        val labelTypeStr: String,
        val money: Any,
        val nickname: String,
        val phone: String,
        val realName: String,
        val roleStr: List<String>,
        val roles: List<Role>,
        val score: Any,
        val usCompany: String,
        val userAnnexDriverList: List<UserAnnexDriver>,
        val userAnnexList: List<UserAnnex>,
        val userAvl: String,
        val userAvlStr: String,
        val userId: String,
        val userType: String,
        val userTypeStr: String,
        val wallet: Wallet
    )

    /**
     * Every amount here is an Int, while Bean.money is typed Any, so the two money values are read
     * differently.
     */
    data class Wallet(
        val money: Int,
        val recentMoney: Int,
        val score: Int,
        val totalMoney: Int,
        val totalWithdrawMoney: Int
    )

    /**
     * Same fields as UserAnnex, except that remark is Any rather than String.
     */
    data class UserAnnexDriver(
        val annexName: String,
        val annexSeq: String,
        val annexType: String,
        val annexUrl: String,
        val annexUrlNet: String,
        val remark: Any,
        val userAnnexId: String
    )

    data class UserAnnex(
        val annexName: String,
        val annexSeq: String,
        val annexType: String,
        val annexUrl: String,
        val annexUrlNet: String,
        val remark: String,
        val userAnnexId: String
    )

    /**
     * Element of Bean.roles; Bean also keeps a separate roleStr list of plain strings.
     */
    data class Role(
        val createTime: String,
        val isValid: String,
        val labelType: String,
        val remark: String,
        val roleId: String,
        val roleLabel: String,
        val roleName: String,
        val specialType: String,
        val updateTime: String,
        val userId: String,
        val userType: String
    )

    /**
     * Element of Bean.labelList; each label has its own labelType, apart from the labelType on
     * Bean.
     */
    data class Label(
        val createTime: String,
        val createUserId: String,
        val isValid: String,
        val labelId: String,
        val labelSeq: String,
        val labelType: String,
        val labelTypeName: String,
        val parentId: String,
        val remark: String,
        val updateTime: String,
        val updateUserId: String
    )

    /**
     * Reached through Bean.imLoginVO, beside the separate chatToken string on Bean.
     */
    data class ImLoginVO(
        val appId: String,
        val userSig: String
    )


}
