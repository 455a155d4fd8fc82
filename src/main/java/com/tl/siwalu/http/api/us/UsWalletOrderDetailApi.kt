/*
 * Describes one request for a single wallet order's details: getApi gives the endpoint path,
 * usWalletOrderId names the order, and Bean holds the returned record.
 */
package com.tl.siwalu.http.api.us

import com.hjq.http.config.IRequestApi

class UsWalletOrderDetailApi: IRequestApi {
    override fun getApi(): String {
        return "user/api/usWalletOrder/detail"
    }

    /**
     * Starts as null, and nothing in this class assigns it.
     */
    var usWalletOrderId: String? = null

    /**
     * Every property is declared non-null, and status, type and way are kept as plain strings.
     */
    data class Bean(
        val bankName: String,
        val cancelTime: String,
        val cardNo: String,
        val changeNum: Int,
        val changeRuleCode: String,
        val createTime: String,
        val isValid: String,
        val name: String,
        val nickname: String,
        val operateTime: String,
        val operateUsername: String,
        val orderNo: String,
        val phone: String,
        val realName: String,
        val receiveUsername: String,
        val remark: String,
        val status: String,
        val successTime: String,
        val type: String,
        val updateTime: String,
        val usBankId: Int,
        val usWalletGoodsId: String,
        val usWalletOrderId: String,
        val userId: String,
        val voucher: String,
        val way: String
    )

}
