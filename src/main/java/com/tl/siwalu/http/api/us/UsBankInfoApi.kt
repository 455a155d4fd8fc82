/*
 * Request for the usBank info endpoint, with Bean as the returned bank account record.
 */
package com.tl.siwalu.http.api.us

import com.hjq.http.config.IRequestApi

//收款银行信息
class UsBankInfoApi : IRequestApi {
    override fun getApi(): String {
        return "user/admin/usBank/info"
    }


    /**
     * All fields are non-null Strings, including the times and the validity flag.
     */
    data class Bean(
        val bankName: String, // 开户银行
        val cardName: String, // 账户名
        val cardNo: String, // 银行账号
        val createTime: String,
        val isValid: String, // 是否有效
        val updateTime: String,
        val usBankId: String,
        val userId: String
    )

}
