/*
 * Names the relative endpoint for a company's bank details and declares Bean, one bank card record
 * tied to a company and a user, with timestamps.
 */
package com.tl.siwalu.http.api.company

import com.hjq.http.config.IRequestApi

class UcCompanyInfoBankApi : IRequestApi {
    override fun getApi(): String {
        return "user/api/ucCompany/info/bank"
    }

    data class Bean(
        val bankName: String,
        val bankType: String,
        val cardName: String,
        val cardNo: String,
        val companyId: Long,
        val createTime: String,
        val isValid: String,
        val updateTime: String,
        val usBankId: Long,
        val userId: Long
    )
}
