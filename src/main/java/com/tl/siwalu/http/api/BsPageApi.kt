/*
 * One page of base data (currencies, cost types, customs ports ...) of one type. Bean is open
 * because QueryBaseDataApi.Bean, which the base-data selector dialog hands out, extends it.
 */
package com.tl.siwalu.http.api

import com.hjq.http.config.IRequestApi
import java.io.Serializable

class BsPageApi : IRequestApi {
    override fun getApi(): String {
        return "order/api/bs/page"
    }

    open class Bean(val code: String?, val name: String?) : Serializable
}
