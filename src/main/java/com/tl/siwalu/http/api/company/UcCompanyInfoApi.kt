/*
 * Declares the EasyHttp request for the company info path, plus nested data classes shaped like a
 * company record that lists its attached source files.
 */
package com.tl.siwalu.http.api.company

import com.hjq.http.config.IRequestApi

import java.io.Serializable

/**
 * EasyHttp builds the request from getApi and from this class's fields, and it has no fields, so
 * it adds no parameters.
 */
class UcCompanyInfoApi : IRequestApi {

    /**
     * All fields are non-null and immutable, and it implements Serializable, so its list's element
     * type must also be Serializable for Java serialization to succeed.
     */
    data class Bean(val address: String,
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
                    val labelTypeStr: String,
                    val legalPerson: String,
                    val phone: String,
                    val realName: String,
                    val remark: String,
                    val roleId: String,
                    val roleName: String,
                    val singleNo: String,
                    val updateTime: String,
                    val usCompanySources: List<UsCompanySource>,
                    val userId: String) : Serializable

    /**
     * One entry of usCompanySources, with a type, a name and two URL strings, url and urlNet.
     */
    data class UsCompanySource(val type: String,
                               val url: String,
                               val name: String,
                               val urlNet: String) : Serializable

    /**
     * The path is relative, without a leading slash, so the client's configured base URL supplies
     * the host.
     */
    override fun getApi(): String {
        return "user/api/ucCompany/info"
    }
}
