/*
 * Describes a request for video upload statistics, with Bean as the returned record of upload and
 * adoption counts and rate.
 */
package com.tl.siwalu.http.api

import com.hjq.http.config.IRequestApi

class UploadVideoStatisticsApi: IRequestApi {
    override fun getApi(): String {
        return "source/api/seVideoTask/stat"
    }

    data class Bean(
        val createTime: String,
        val isValid: String,
        val seVideoUploadStatId: Int,
        val totalAdopt: Int,
        val totalUpload: Int,
        val updateTime: String,
        val upload: Int,
        /**
         * 已采纳率
         */
        val rate: Double,
        val userId: Int
    )
}
