/*
 * Request listing all countries; it sends no parameters.
 */
package com.tl.siwalu.http.api.ts

import com.hjq.http.config.IRequestApi

class TsCountryAllApi : IRequestApi {
    override fun getApi(): String {
        return "user/api/tsCountry/all"
    }

    /**
     * Each country carries a code, English and local names, a first-letter field, an ordering
     * number, coordinates, a validity flag, and creation and update audit data. All properties are
     * read-only vals.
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
    ) : java.io.Serializable
}
