/*
 * Describes the video-task statistics endpoint and the record its response is read into.
 */
package com.tl.siwalu.http.api.se

import com.hjq.http.config.IRequestApi

class SeVideoTaskStatApi  : IRequestApi {
    override fun getApi(): String {
       return "source/api/seVideoTask/stat"
    }
    /**
     * Response record; rate is the only fractional field, while the upload and adopt counts are
     * Ints.
     */
    data class Bean (
        val createTime: String,
        val isValid: String,
        val seVideoUploadStatId: Int,
        val totalAdopt: Int,
        val totalUpload: Int,
        val updateTime: String,
        val upload: Int,
        val rate:Double,
        val userId: Int
    )
}
