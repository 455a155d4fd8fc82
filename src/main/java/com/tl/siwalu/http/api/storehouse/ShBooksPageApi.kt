/*
 * Requests one page of ledgers, with page and size sent as parameters; Bean gives the shape of
 * each returned ledger row and is Serializable, so a whole row can be stored or passed on.
 */
package com.tl.siwalu.http.api.storehouse

import com.hjq.http.config.IRequestApi
import com.tl.siwalu.AppObject

import java.io.Serializable

/**
 *    desc   : 仓库 台账列表 API
 */
class ShBooksPageApi : IRequestApi {

    /**
     * Pages count from 1, and each request asks for 30 rows unless the caller changes size.
     */
    override fun getApi() = "storehouse/api/shBooks/page"
    /** 页码 */
    var page: Int = AppObject.REQUEST_PAGE_START
    /** 页码数量 */
    var size: Int = AppObject.REQUEST_SIZE

    /**
     * 返回信息Bean
     */
    data class Bean(
        /** 台账描述 */
        val booksDesc: String,
        /** 台账ID */
        val booksId: String,
        /** 台账名称 */
        val booksName: String,
        /** 台账编号 */
        val booksNo: String,
        /** 单位ID */
        val companyId: String,
        /** 创建时间 */
        val createTime: String,
        /** 创建 管理员ID */
        val createUserId: String,
        /** 删除状态 */
        val delStatus: String,
        /** 更新时间 */
        val updateTime: String,
        /** 更新 管理员ID */
        val updateUserId: String,
    ) : Serializable
}
