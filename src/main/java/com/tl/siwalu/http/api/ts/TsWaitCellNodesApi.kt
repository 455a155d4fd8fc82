/*
 * Route stops of a transport order. Bean is the same class as TransOrderWaitReceiveLineApi.Bean
 * (same endpoint), so the stop adapter takes the items as they are.
 */
package com.tl.siwalu.http.api.ts

import com.hjq.http.config.IRequestApi
import com.tl.siwalu.http.api.TransOrderWaitReceiveLineApi

class TsWaitCellNodesApi : IRequestApi {
    override fun getApi(): String {
        return "order/api/tsWaitCell/nodes"
    }

    typealias Bean = TransOrderWaitReceiveLineApi.Bean
}
