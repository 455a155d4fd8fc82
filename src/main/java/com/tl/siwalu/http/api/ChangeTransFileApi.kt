/*
 * Request to edit an order's files, carrying an order id and a list of
 * QueryOrderAmountStrategyApi.FileBean entries.
 */
package com.tl.siwalu.http.api

import com.hjq.http.config.IRequestApi

class ChangeTransFileApi:IRequestApi {

    override fun getApi(): String {
        return "order/api/tsOrder/edit/file"
    }

    var orderId: String? = null
    /**
     * Starts as an empty list rather than null.
     */
    var fileList:List<QueryOrderAmountStrategyApi.FileBean> = ArrayList()
}
