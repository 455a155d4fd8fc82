/*
 * Places a wallet order: type "M" withdraws the wallet goods goodsId to the bank card usBankId.
 */
package com.tl.siwalu.http.api.us

import com.hjq.http.config.IRequestApi

class UsWalletOrderApi : IRequestApi {
    override fun getApi(): String {
        return "user/api/usWalletOrder"
    }

    var usBankId: String? = null
    var type: String? = null
    var goodsId: String? = null
}
