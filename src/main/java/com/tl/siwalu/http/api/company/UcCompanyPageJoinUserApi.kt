/*
 * Paged request for the users who joined a company, sent to the path returned by getApi; each
 * returned row maps to Bean.
 */
package com.tl.siwalu.http.api.company

import com.hjq.http.config.IRequestApi
import com.tl.siwalu.AppObject

class UcCompanyPageJoinUserApi : IRequestApi {

    /**
     * Pages start at 1, and size defaults to 30 rows per page.
     */
    var page:Int = AppObject.REQUEST_PAGE_START

    var size:Int = AppObject.REQUEST_SIZE

    var condition:String? = null

    override fun getApi(): String {
        return "user/api/ucCompany/page/join/user"
    }

    data class Bean (
        val approveStatus: String,
        val avatar: String,
        val avatarNet: String,
        val createTime: String,
        val phone: String,
        val realName: String,
        // 角色ID 和名称设置为可手动修改的
        var roleId: String,
        var roleName: String,
        val userId: String,
        var _appIsSelected:Boolean = false
    )
}
