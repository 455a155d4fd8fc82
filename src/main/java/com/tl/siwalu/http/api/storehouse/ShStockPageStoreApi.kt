/*
 * One page of the goods in stock in the user's storehouses; the reply is a list of
 * GsGoodsCompanyPageApi.Bean.
 */
package com.tl.siwalu.http.api.storehouse

import com.hjq.http.config.IRequestApi
import com.tl.siwalu.AppObject

class ShStockPageStoreApi : IRequestApi {
    override fun getApi(): String {
        return "storehouse/api/shStock/page/store"
    }

    var page: Int = AppObject.REQUEST_PAGE_START
}
