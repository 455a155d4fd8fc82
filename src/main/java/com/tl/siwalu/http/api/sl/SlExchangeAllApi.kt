/*
 * Describes the endpoint for listing all exchanges and the record each entry is read into.
 */
package com.tl.siwalu.http.api.sl

import com.hjq.http.config.IRequestApi
import com.tl.siwalu.ui.dialog.StringSelectDialog

class SlExchangeAllApi  : IRequestApi {
    override fun getApi(): String {
        return "order/api/slExchange/all"
    }
    /**
     * Every field is nullable and defaults to null, so a Bean can be built with no arguments, and
     * it extends StringSelectDialog.BaseViewModel so entries fit where that type is expected.
     */
    data class Bean  (
        var createTime: String? = null,
        var createUserId: String? = null,
        var delStatus: String? = null,
        var exchangeCode: String? = null,
        var exchangeId: String? = null,
        var exchangeName: String? = null,
        var exchangeSeq: Int? = null,
        var updateTime: String? = null,
        var updateUserId: String? = null
    ): StringSelectDialog.BaseViewModel()
}
