/*
 * Describes a request to the company info endpoint and the types its response can be parsed into.
 * The request carries only a path, and the nested data classes hold the company record, its file
 * entries and required-file descriptors.
 */
package com.tl.siwalu.http.api

import com.google.gson.annotations.SerializedName
import com.hjq.http.config.IRequestApi

import java.io.Serializable

class QueryCompanyInfoApi(

): IRequestApi {
    /**
     * The HTTP library joins this relative path to its configured base address; with no fields
     * declared, no parameters go along.
     */
    override fun getApi(): String {
        return "user/api/ucCompany/info"
    }

    /**
     * Being Serializable lets a parsed record pass through an Intent or Bundle; fields typed Any
     * take whatever JSON value arrives.
     */
    data class Bean(
        val address: String,
        val approveDesc: String,
        val approveStatus: String,
        val approveStatusStr: String,
        val approveUser: Any,
        val approveUserId: Any,
        val businessTime: String,
        val company: String,
        val companyId: String,
        val companyNo: String,
        val createTime: String,
        val englishName: Any,
        val isBack: Boolean,
        val isEdit: Boolean,
        val labelType: String,
        val labelTypeStr: String,
        val legalPerson: String,
        val realName: String,
        val remark: Any,
        val roleId: String,
        val roleName: String,
        val singleNo: String,
        val updateTime: String,
        val usCompanySources: List<UsCompanySource>,
        val userId: String
    ): Serializable

    /**
     * Entries sit in Bean.usCompanySources, each one Serializable as well.
     */
    data class UsCompanySource(
        val type: String,
        val url: String,
        val urlNet: String
    ): Serializable

    /** One required company file: its key and its display name. */
    data class Source(@SerializedName(value = "type", alternate = ["typeCode"]) val type: String,
                      @SerializedName(value = "name", alternate = ["typeName"]) val name: String)

}
