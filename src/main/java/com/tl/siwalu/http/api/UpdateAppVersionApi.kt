/*
 * Request description whose reply Bean holds the version name, download URL and description.
 */
package com.tl.siwalu.http.api

import com.hjq.http.config.IRequestApi

/**
 * 获取最新的app版本
 */
class UpdateAppVersionApi : IRequestApi {
    /**
     * Client type carried as a request field, defaulting to the Android value.
     */
    var cType: String = "SWL_ANDROID"

    override fun getApi(): String = "user/api/update/appVersion"

    data class Bean(
        val appVersion: String,
        val createTime: String,
        val ctype: String,
        val iosUrl: Any,
        val isValid: String,
        val logo: Any,
        val name: String,
        val packageName: Any,
        val remark: Any,
        val updateTime: String,
        val url: String,
        val usAppUpdateId: Int,
        val versionDesc: String,
        val versionName: String
    )
}
