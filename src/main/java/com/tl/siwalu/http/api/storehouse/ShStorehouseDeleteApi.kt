/*
 * Request that deletes one storehouse, chosen by storehouseId; no other field is sent.
 */
package com.tl.siwalu.http.api.storehouse

import com.hjq.http.config.IRequestApi

class ShStorehouseDeleteApi:IRequestApi {
    override fun getApi(): String {
        return "storehouse/api/shStorehouse/delete"
    }

       var storehouseId: String? = null  // 仓库ID
}
