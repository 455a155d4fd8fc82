/*
 * Describes a request for the detail of one wallet record. The request object carries
 * usWalletRecordsId along with the endpoint path, and the nested Bean models the record that comes
 * back.
 */
package com.tl.siwalu.http.api

import com.hjq.http.config.IRequestApi

class ScoreDetailApi : IRequestApi {
    var usWalletRecordsId : String ?= null
    override fun getApi(): String {
        return "user/api/usWalletRecords/detail"
    }

    /**
     * usBank, voucher and walletOrder are typed Any, so their contents stay untyped after parsing,
     * and callers must cast or inspect them before use.
     */
    data class Bean(
        val changeFrom: String,
        val changeId: String,
        val changeNum: Int,
        val changeRuleCode: String,
        val changeStatus: String,
        val changeStatusLogo: String,
        val changeStatusName: String,
        val createTime: String,
        val isValid: String,
        val name: String,
        val nickname: String,
        val opeUserId: String,
        val opeUsername: String,
        val remark: String,
        val type: String,
        val updateTime: String,
        val usBank: Any,
        val usWalletRecordsId: String,
        val userId: String,
        val voucher: Any,
        val walletOrder: Any
    )
}
