/*
 * Searches base data of one type (type such as "CURRENCY", "COST_TYPE", "CUS_PORT_IN") page by
 * page, filtered by condition. Its Bean is a BsPageApi.Bean, so a selector listener typed on
 * either Bean accepts the items.
 */
package com.tl.siwalu.http.api

import com.hjq.http.config.IRequestApi
import com.tl.siwalu.AppObject

class QueryBaseDataApi : IRequestApi {
    override fun getApi(): String {
        return "order/api/bs/page"
    }

    var page: Int = AppObject.REQUEST_PAGE_START
    var condition: String? = null
    var type: String? = null

    class Bean(code: String?, name: String?) : BsPageApi.Bean(code, name)
}
