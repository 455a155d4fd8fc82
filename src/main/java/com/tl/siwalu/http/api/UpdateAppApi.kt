/*
 * Describes a request to the app-version endpoint that carries a client type string, with Bean as
 * the shape of the returned version record.
 */
package com.tl.siwalu.http.api

import com.hjq.http.config.IRequestApi

class UpdateAppApi : IRequestApi {

    /**
     * Mutable, so a caller can override the default before the request is sent.
     */
    var cType: String = "SWL_ANDROID"

    override fun getApi(): String {
       return "user/api/update/appVersion"
    }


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
