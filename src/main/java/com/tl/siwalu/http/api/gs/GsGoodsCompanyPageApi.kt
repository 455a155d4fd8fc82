/*
 * The company's goods pages. Bean is the same class as GoodsListApi.Bean (same endpoint), so the
 * goods list adapter takes the items as they are.
 */
package com.tl.siwalu.http.api.gs

import com.hjq.http.config.IRequestApi
import com.tl.siwalu.http.api.GoodsListApi

class GsGoodsCompanyPageApi : IRequestApi {
    override fun getApi(): String {
        return "order/api/gsGoods/company/page"
    }

    typealias Bean = GoodsListApi.Bean
}
