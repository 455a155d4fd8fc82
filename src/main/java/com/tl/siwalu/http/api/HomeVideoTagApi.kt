/*
 * Requests the video tag list from a fixed path with no fields of its own; Bean holds one returned
 * tag, and every field, videoTagId included, is a String.
 */
package com.tl.siwalu.http.api

import com.hjq.http.config.IRequestApi

class HomeVideoTagApi : IRequestApi {
    override fun getApi(): String {
        return "source/api/seVideoTag/list"
    }

    data class Bean(
        val companyTag: String,
        val createTime: String,
        val driverTag: String,
        val isValid: String,
        val name: String,
        val normalTag: String,
        val updateTime: String,
        val videoTagId: String
    )

}
