/*
 * Requests one page of stock checks, with page and size sent as parameters; Bean gives the shape
 * of each returned check row, which, unlike the ledger row, is not Serializable.
 */
package com.tl.siwalu.http.api.storehouse

import com.hjq.http.config.IRequestApi
import com.tl.siwalu.AppObject

/**
 *    desc   : 仓库 盘点列表 API
 */
class ShCheckPageApi : IRequestApi {

    /**
     * Paging works as it does for ledgers: page counts from 1, and size defaults to 30 rows.
     */
    override fun getApi() = "storehouse/api/shCheck/page"
    /** 页码 */
    var page: Int = AppObject.REQUEST_PAGE_START
    /** 页码数量 */
    var size: Int = AppObject.REQUEST_SIZE
    /** 盘点状态, empty for all */
    var checkStatus: String? = null

    /**
     * 返回信息Bean
     */
    data class Bean(
        /** 盘点日期 */
        val checkDate: String,
        /** 盘点ID */
        val checkId: String,
        /** 盘点状态 */
        val checkStatus: String,
        /** 盘点人 管理员ID */
        val checkUserId: String,
        /** 创建时间 */
        val createTime: String,
        /** 创建 管理员ID */
        val createUserId: String,
        /** 删除状态 */
        val delStatus: String,
        val slId: String,
        /** 仓库ID */
        val storehouseId: String,
        /** 更新时间 */
        val updateTime: String,
        /** 更新 管理员ID */
        val updateUserId: String,
    )
}
