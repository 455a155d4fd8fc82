/*
 * Describes a paged query for wallet goods, filtered by type and keyword, with Bean as the shape
 * of each returned item.
 */
package com.tl.siwalu.http.api.us

import com.hjq.http.config.IRequestApi
import com.tl.siwalu.AppObject

import java.io.Serializable

class UsWalletGoodsPageApi : IRequestApi {

    override fun getApi() = "user/api/usWalletGoods/page"


    var type: String? = null

    var page = AppObject.REQUEST_PAGE_START

    /**
     * Page 1 with a size of 999 fetches up to 999 items in a single request.
     */
    var size = 999

    var keyword: String? = null

    data class Bean(
        val createTime: String? = null,
        val description: String? = null,
        val isValid: String? = null,
        var name: String? = null,
        val price: String? = null,
        val saleLimit: Int? = null,
        val soldTotal: Int? = null,
        val status: Int? = null,
        val type: String? = null,
        val updateTime: String? = null,
        val usWalletGoodsId: String? = null,
    ) : Serializable {

        /**
         * Builds a Bean that carries only a name, with every other field left null.
         */
        constructor(name: String) : this() {
            this.name = name
        }
    }

}
