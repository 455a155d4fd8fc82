/*
 * Holds the parameters of a request that updates a user's profile. The HTTP library takes the
 * endpoint from getApi and sends the public fields as request parameters. Every field starts as
 * null, and the caller fills in what it sends, including two lists of attachment records.
 */
package com.tl.siwalu.http.api.user

import com.hjq.http.config.IRequestApi

class UserAppUpdateUserInfoApi : IRequestApi {
    /**
     * The path is relative, and the library joins it to its configured base address.
     */
    override fun getApi() = "user/api/user/app/updateUserInfo"

    /**
     * 用户头像
     */
    var avatar: String? = null

    /**
     *用户昵称
     */
    var nickname: String? = null

    /**
     * 用户姓名
     */
    var realName: String? = null

    /**
     * 用户性别
     */
    var gender: String? = null

    /**
     * 账号类型
     */
    var labelType: String? = null

    /**
     * 用户角色
     */
    var roleIds: List<String>? = null

    /**
     * 用户证件
     */
    var userAnnexList: List<UserAnnex>?=null

    /**
     * 驾驶员证件
     */
    var userAnnexDriverList: List<UserAnnex>?=null

    /**
     * One attachment entry, shared by the user and driver document lists; every property defaults
     * to null, so an empty entry can be built.
     */
    data class UserAnnex(
        /**
         * 附件名称
         */
        var annexName: String? = null,

        /**
         * 序号
         */
        var annexSeq: String? = null,

        /**
         * 附件类型
         */
        var annexType: String? = null,

        /**
         * 附件地址
         */
        var annexUrl: String? = null,

        /**
         * 附件网络地址
         */
        var annexUrlNet: String? = null,
        /**
         * 备注
         */
        var remark: String? = null,

        /**
         * 附件ID
         */
        var userAnnexId: String? = null
    )
}
