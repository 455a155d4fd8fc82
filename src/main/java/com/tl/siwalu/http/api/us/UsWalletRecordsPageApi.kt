/*
 * Describes one paged query for US wallet change records: getApi supplies the endpoint path, the
 * mutable fields carry the filters and paging values for the request, and Bean is the shape of
 * each returned record. Callers set the filters they need before sending; page starts at 1 and
 * size defaults to 30.
 */
package com.tl.siwalu.http.api.us

import com.hjq.http.config.IRequestApi
import com.tl.siwalu.AppObject
import java.io.Serializable

/**
 *    desc   : 美国钱包收益记录列表
 *
 */
class UsWalletRecordsPageApi : IRequestApi {

    /**
     * Returns a constant, so every instance targets the same endpoint whatever its filter values
     * are.
     */
    override fun getApi(): String {

        return "user/api/usWalletRecords/page"
    }

    /**
     * 交易类型
     */
    var changeType: String? = null

    /**
     * 当前页
     */
    var page: Int = AppObject.REQUEST_PAGE_START

    /**
     * 每页数量
     */
    var size: Int = AppObject.REQUEST_SIZE

    /**
     * 交易名称
     */
    var type: String? = null

    /**
     * 查询开始时间
     */
    var start: String? = null

    /**
     * 查询结束时间
     */
    var end: String? = null

    /**
     * 关键词搜索
     */
    var keyword: String? = null


    /**
     * Serializable lets a record be written into an Intent or Bundle extra; the five Any-typed
     * fields have no fixed type, so they hold whatever value the response parser produces for
     * them.
     */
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

        val opeUserId: String,

        val opeUsername: Any,

        val remark: Any,

        val type: String,

        val updateTime: String,

        val usBank: Any,

        val usWalletRecordsId: String,

        val userId: String,

        val voucher: Any,

        val walletOrder: Any

    ) : Serializable

}
