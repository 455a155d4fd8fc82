/*
 * Describes one HTTP request for the com.hjq.http library and the shape of its reply. The request
 * object supplies the path and carries userId as its only settable field. The nested data classes
 * model the response: Bean holds one UsCompany, which in turn holds lists of LabelType and
 * UsCompanySource entries.
 */
package com.tl.siwalu.http.api.user

import com.hjq.http.config.IRequestApi

class UserFriendInfoApi: IRequestApi {
    /**
     * Returns a path with no scheme or host, which the library combines with its configured server
     * address.
     */
    override fun getApi(): String {
        return "user/api/user/friend/info"
    }

    /**
     * Starts as null; the caller sets it to the user being looked up before sending the request.
     */
    var userId: String? = null

    data class Bean(
        val avatar: String,
        val avatarNet: String,
        val chatToken: String,
        val nickname: String,
        val phone: String,
        val realName: String,
        val usCompany: UsCompany,
        val userId: String
    )

    /**
     * userId here is an Int, while Bean.userId is a String, so comparing the two needs a
     * conversion.
     */
    data class UsCompany(
        val address: String,
        val approveDesc: String,
        val approveStatus: String,
        val approveStatusStr: String,
        val approveUser: String,
        val approveUserId: String,
        val bankName: String,
        val businessLicenseNet: String,
        val businessTime: String,
        val cardName: String,
        val cardNo: String,
        val company: String,
        val companyId: String,
        val companyNo: String,
        val createTime: String,
        val englishName: String,
        val isBack: Boolean,
        val isEdit: Boolean,
        val labelType: String,
        val labelTypeList: List<LabelType>,
        val labelTypeStr: String,
        val legalPerson: String,
        val phone: String,
        val realName: String,
        val remark: String,
        val roleId: String,
        val roleName: String,
        val roleNameList: List<Any>,
        val singleNo: String,
        val updateTime: String,
        val usCompanySources: List<UsCompanySource>,
        val userId: Int
    )

    data class LabelType(
        val approveDesc: String,
        val approveStatus: String,
        val companyId: String,
        val labelType: String,
        val labelTypeDesc: String
    )

    data class UsCompanySource(
        val name: String,
        val type: String,
        val url: String,
        val urlNet: String
    )


}
