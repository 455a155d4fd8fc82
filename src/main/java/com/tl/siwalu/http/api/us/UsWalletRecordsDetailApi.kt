/*
 * Describes the request for one wallet change record's detail. The caller sets usWalletRecordsId
 * before sending, and getApi supplies the endpoint path. The reply is read into Bean, which nests
 * one UsBank and one WalletOrder. The id is a nullable String here but an Int inside Bean.
 */
package com.tl.siwalu.http.api.us

import com.hjq.http.config.IRequestApi

/**
 * 钱包变化记录详情
 */
class UsWalletRecordsDetailApi : IRequestApi {
    /**用户钱包记录id*/
    var usWalletRecordsId: String? = null

    /**
     * Returns a fixed relative path with no leading slash. The record id travels in the field
     * above, not in this path.
     */
    override fun getApi(): String {
        return "user/api/usWalletRecords/detail"
    }

    //================================== Bean ==================================
    data class Bean(
        val changeFrom: String,
        val changeId: String,
        val changeNum: String,
        val changeRuleCode: String,
        val changeStatus: String,
        val changeStatusLogo: String,
        val changeStatusName: String,
        val createTime: String,
        val isValid: String,
        val name: String,
        val nickname: String,
        val opeUserId: Int,
        val opeUsername: String,
        val remark: String,
        val type: String,
        val updateTime: String,
        val usBank: UsBank,
        val usWalletRecordsId: Int,
        val userId: Int,
        val voucher: String,
        val walletOrder: WalletOrder,
    )

    /**
     * Bank account nested in Bean.usBank. Its ids are Int, the same as in WalletOrder.
     */
    data class UsBank(
        val bankName: String,
        val bankType: String,
        val cardName: String,
        val cardNo: String,
        val companyId: Int,
        val createTime: String,
        val isValid: String,
        val updateTime: String,
        val usBankId: Int,
        val userId: Int,
    )

    /**
     * Order nested in Bean.walletOrder. Its changeNum is an Int while Bean.changeNum is a String,
     * so convert one of them before comparing the two.
     */
    data class WalletOrder(
        val cancelTime: String,
        val cardNo: String,
        val changeNum: Int,
        val changeRuleCode: String,
        val createTime: String,
        val isValid: String,
        val name: String,
        val operateTime: String,
        val operateUsername: String,
        val orderNo: String,
        val remark: String,
        val status: String,
        val successTime: String,
        val type: String,
        val updateTime: String,
        val usBankId: Int,
        val usWalletGoodsId: Int,
        val usWalletOrderId: Int,
        val userId: Int,
        val voucher: String,
    )
}
