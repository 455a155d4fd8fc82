/*
 * Describes a paged query on the company join list, filtered by phone and userName, and the Bean
 * that each listed user is read into.
 */
package com.tl.siwalu.http.api

import com.hjq.http.config.IRequestApi
import com.tl.siwalu.AppObject

class QueryApplyEnterCompanyUserApi:IRequestApi {

    /**
     * Defaults to AppObject.REQUEST_PAGE_START, and size defaults to AppObject.REQUEST_SIZE.
     * Another page is fetched by reassigning page before sending.
     */
    var page:Int  = AppObject.REQUEST_PAGE_START

    var phone:String = ""

    var size:Int = AppObject.REQUEST_SIZE

    var userName:String = ""

    override fun getApi(): String {
        return "user/api/ucCompany/join/list"
    }

    data class Bean(
        val approveStatus: String,
        val avatar: String,
        val avatarNet: Any,
        val createTime: String,
        val phone: String,
        val realName: String,
        val roleId: String,
        val roleName: String,
        val userId: String
    )
}
