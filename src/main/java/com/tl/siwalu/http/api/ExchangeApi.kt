/*
 * Exchanges points for a wallet goods item; type "S" marks a points exchange and cardNo is the
 * number the user entered.
 */
package com.tl.siwalu.http.api

import com.hjq.http.config.IRequestApi

class ExchangeApi : IRequestApi {
    override fun getApi(): String {
        return "user/api/usWalletOrder"
    }

    var cardNo: String? = null
    var type: String? = null
    var goodsId: String? = null
}
