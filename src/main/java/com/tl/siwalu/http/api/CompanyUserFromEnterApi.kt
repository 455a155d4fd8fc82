/*
 * Describes a paged request for users who joined a company, narrowed by a free-text condition;
 * Bean holds one returned user row.
 */
package com.tl.siwalu.http.api

import com.hjq.http.config.IRequestApi
import com.tl.siwalu.AppObject

class CompanyUserFromEnterApi: IRequestApi {

    override fun getApi(): String {
        return "user/api/ucCompany/page/join/user"
    }

    //第几页
    var page = AppObject.REQUEST_PAGE_START
    // 每页几条
    var size = AppObject.REQUEST_SIZE
    /**
     * Stays null when no filter is set.
     */
    var condition:String? = null


    data class Bean(
        val approveStatus: String,
        val avatar: String,
        val avatarNet: String,
        val createTime: String,
        val phone: String,
        val realName: String,
        val roleId: String,
        val roleName: String,
        val userId: String
    )
}
