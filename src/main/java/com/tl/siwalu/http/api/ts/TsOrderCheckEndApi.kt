/*
 * Ends the order check whose id is set in orderCheckId.
 */
package com.tl.siwalu.http.api.ts

import com.hjq.http.config.IRequestApi

class TsOrderCheckEndApi:IRequestApi {

    override fun getApi(): String {
        return "order/api/tsOrderCheck/end"
    }

    var orderCheckId:String? = null
}
