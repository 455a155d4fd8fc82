/*
 * Request object that asks the order service to delete a list of videos, given by their IDs, from
 * one order cell.
 */
package com.tl.siwalu.http.api

import com.hjq.http.config.IRequestApi

class DeleteTransOrderVideoApi : IRequestApi {
    var videoIds: MutableList<String>? = null
    var orderCellId: String? = null
    override fun getApi(): String {
        return "order/api/tsOrderCell/video/del"
    }
}
