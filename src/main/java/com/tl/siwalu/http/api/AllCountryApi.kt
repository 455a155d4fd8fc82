package com.tl.siwalu.http.api

import com.hjq.http.config.IRequestApi
import java.io.Serializable

/**
 * Only Bean is Serializable, not this request class. Bean properties are non-null vals. lat and
 * lng are Double, while countrySeq and createUserId are Int.
 */
class AllCountryApi : IRequestApi {
    override fun getApi() = "user/api/tsCountry/all"

    /**
     * countryCode : string
     * countryName : string
     * countryEn : string
     * countryFirst : string
     * lat : 0
     * lng : 0
     * countrySeq : 0
     * isValid : string
     * createTime : string
     * createUserId : 0
     * updateTime : string
     * updateUserId : string
     * remark : string
     * msg : string
     */
    data class Bean(
        val countryCode: String,
        val countryEn: String,
        val countryFirst: String,
        val countryName: String,
        val countrySeq: Int,
        val createTime: String,
        val createUserId: Int,
        val isValid: String,
        val lat: Double,
        val lng: Double,
        val msg: String,
        val remark: String,
        val updateTime: String,
        val updateUserId: String
    ) : Serializable
}
