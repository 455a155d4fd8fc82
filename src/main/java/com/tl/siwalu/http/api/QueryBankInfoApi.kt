/*
 * Names the endpoint that fetches a user's bank card record and declares Bean, the shape its
 * response is parsed into.
 */
package com.tl.siwalu.http.api

import com.hjq.http.config.IRequestApi

class QueryBankInfoApi : IRequestApi {

    override fun getApi(): String {
        return "user/admin/usBank/info"
    }

    data class Bean(
        val bankName: String,
        val cardName: String,
        val cardNo: String,
        val createTime: String,
        val isValid: String,
        val updateTime: String,
        val usBankId: Int,
        val userId: Int
    )
}
