/*
 * One page of trade orders of one side (slType) filtered by goods name. Bean is the same class as
 * IMOrderListApi.Bean (same endpoint), so the order list adapter takes the items as they are.
 */
package com.tl.siwalu.http.api.sl

import com.hjq.http.config.IRequestApi
import com.tl.siwalu.AppObject
import com.tl.siwalu.http.api.IMOrderListApi

class SlOrderPageApi : IRequestApi {
    override fun getApi(): String {
        return "order/api/slOrder/page"
    }

    var page: Int = AppObject.REQUEST_PAGE_START
    var slType: String? = null
    var goodsName: String? = null

    typealias Bean = IMOrderListApi.Bean
}
