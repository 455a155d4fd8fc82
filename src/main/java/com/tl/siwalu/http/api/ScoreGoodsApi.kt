/*
 * Describes a paged query for wallet goods, filtered by type and keyword, with the nested Bean
 * modelling each goods entry that is returned.
 */
package com.tl.siwalu.http.api

import com.hjq.http.config.IRequestApi
import com.tl.siwalu.AppObject

class ScoreGoodsApi : IRequestApi {
    var type : String ?= null
    var keyword : String ?= null
    var page : Int = AppObject.REQUEST_PAGE_START
    /**
     * A page size of 999 asks for up to that many goods in one page, counting pages from
     * AppObject.REQUEST_PAGE_START.
     */
    var size : Int = 999
    override fun getApi(): String {
        return "user/api/usWalletGoods/page"
    }

    data class Bean(
        val createTime: String,
        val description: String,
        val isValid: String,
        val name: String,
        val price: Int,
        val saleLimit: Int,
        val soldTotal: Int,
        val status: Int,
        val type: String,
        val updateTime: String,
        val usWalletGoodsId: String
    )
}
