/*
 * Requests one page of the user's wallet records: getApi returns the endpoint path, and the public
 * page, size, type and keyword fields hold the query values, with page and size starting from
 * shared AppObject defaults; each returned record is described by Bean.
 */
package com.tl.siwalu.http.api

import com.hjq.http.config.IRequestApi
import com.tl.siwalu.AppObject

class ScoreListApi : IRequestApi {

    override fun getApi(): String {
        return "user/api/usWalletRecords/page"
    }
    // page	整数	当前在第几页
    var page = AppObject.REQUEST_PAGE_START
    // size	整数	每页显示多少条数据
    var size = AppObject.REQUEST_SIZE
    // type	字符串
    var type: String? = null

    /**
     * Null until a caller sets a search keyword.
     */
    var keyword: String? = null

    /**
     * One wallet record per list item; the fields typed Any accept whatever JSON value arrives for
     * them.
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
        val opeUsername: Any,
        val remark: Any,
        val type: String,
        val updateTime: String,
        val usBank: Any,
        val usWalletRecordsId: String,
        val userId: String,
        val voucher: Any,
        val walletOrder: Any
    )
}
