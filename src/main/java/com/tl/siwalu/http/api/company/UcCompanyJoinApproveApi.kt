/*
 * Request object for the join-approve endpoint, whose nullable fields carry the user, the approval
 * status, its description and a role.
 */
package com.tl.siwalu.http.api.company

import com.hjq.http.config.IRequestApi

class UcCompanyJoinApproveApi : IRequestApi {
    override fun getApi(): String {
        return "user/api/ucCompany/join/approve"
    }

    var userId : String? = null //邀请人的ID
    var approveStatus : String? = null //审核结果状态
    var approveDesc : String? = null //审核描述
    var roleId : String? = null //角色ID
}
