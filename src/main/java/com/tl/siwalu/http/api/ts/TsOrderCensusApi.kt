/*
 * Describes the order census request and its reply: for each order type the reply carries a set of
 * integer counts, keyed by status.
 */
package com.tl.siwalu.http.api.ts

import com.hjq.http.config.IRequestApi

class TsOrderCensusApi : IRequestApi {

    /**
     * Defaults to all four order types, the same codes that name the properties of Bean.
     */
    var orderType: List<String> = ArrayList<String>().apply {
        add("TS")
        add("GE")
        add("SL_IN")
        add("SL_OUT")
    }

    override fun getApi(): String {
        return "order/api/tsOrder/census"
    }


    data class Bean(
        val GE: GE,
        val SL_IN: SLIN,
        val SL_OUT: SLOUT,
        val TS: TS
    )

    /**
     * SLIN and SLOUT share the same four status counters, while GE and TS each have their own
     * status set.
     */
    data class GE(
        val APPROVE: Int,
        val DEAL: Int,
        val FINISH: Int,
        val WAIT_SUB: Int
    )

    data class SLIN(
        val FINISH: Int,
        val FINISH_CONFIRM: Int,
        val TRANS: Int,
        val WAIT_CONFIRM: Int
    )

    data class SLOUT(
        val FINISH: Int,
        val FINISH_CONFIRM: Int,
        val TRANS: Int,
        val WAIT_CONFIRM: Int
    )

    data class TS(
        val FINISH: Int,
        val TRANS: Int,
        val WAIT_SUB: Int,
        val WAIT_TAKING: Int
    )
}
