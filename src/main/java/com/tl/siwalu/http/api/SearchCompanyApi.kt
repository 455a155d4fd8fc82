/*
 * Builds a request for a paged company list: getApi supplies the endpoint path, the public fields
 * hold the filter and paging values, and Bean models one returned company record.
 */
package com.tl.siwalu.http.api

import com.hjq.http.config.IRequestApi
import com.tl.siwalu.AppObject

class SearchCompanyApi:IRequestApi {

    override fun getApi(): String {
     return "user/api/ucCompany/page"
    }


    var approveStatus :String ="4"
    var page:Int =AppObject.REQUEST_PAGE_START
    /**
     * With page at its start value, a size of 999 lets one request return up to 999 companies, so
     * a single page usually holds the whole list.
     */
    var size:Int =999
    var company:String=""
    var englishName:String? =null
    var labelType:String? =null

    /**
     * Fields typed Any accept any JSON value; app_isSelector is the only var, so it can be changed
     * after parsing.
     */
    data class Bean (
        val address: String,
        val approveDesc: String,
        val approveStatus: String,
        val approveStatusStr: Any,
        val approveUser: String,
        val approveUserId: String,
        val businessLicenseNet: Any,
        val businessTime: Any,
        val company: String,
        val companyId: String,
        val companyNo: String,
        val createTime: String,
        val englishName: Any,
        val isBack: Any,
        val isEdit: Any,
        val labelType: String,
        val labelTypeStr: String,
        val legalPerson: String,
        val realName: String,
        val remark: Any,
        val roleId: Any,
        val roleName: Any,
        val singleNo: String,
        val updateTime: String,
        val usCompanySources: Any,
        val userId: String,
        var  app_isSelector:Boolean
    )


}
