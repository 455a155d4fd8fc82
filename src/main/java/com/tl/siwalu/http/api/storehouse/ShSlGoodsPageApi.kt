/*
 * Describes one paged goods request in the same way: getApi names the path, the nullable ids and
 * status are optional filters, page and size default to 1 and 30, and Bean maps each returned row.
 */
package com.tl.siwalu.http.api.storehouse

import com.hjq.http.config.IRequestApi
import com.tl.siwalu.AppObject

class ShSlGoodsPageApi: IRequestApi{
    override fun getApi(): String {
        return "storehouse/api/shSlGoods/page"
    }

    var slId: String? = null
    var storeStatus: String? = null
    var storehouseId: String? = null
    var page:Int = AppObject.REQUEST_PAGE_START
    var size:Int = AppObject.REQUEST_SIZE

    data class Bean(
        val companyName: String,
        val slGoodsId: Int,
        val slGoodsSurplus: Int,
        val slId: Int,
        val slName: String,
        val storeStatus: String
    )
}
