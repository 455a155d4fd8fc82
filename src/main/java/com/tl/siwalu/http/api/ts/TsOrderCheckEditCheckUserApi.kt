/*
 * Updates the checker name and phone on the order check identified by orderCheckId.
 */
package com.tl.siwalu.http.api.ts

import com.hjq.http.config.IRequestApi

class TsOrderCheckEditCheckUserApi:IRequestApi {

    override fun getApi(): String {
        return "order/api/tsOrderCheck/edit/check/user"
    }

    var checkName:String? = null
    var checkPhone:String? = null
    var orderCheckId:String? = null
}
