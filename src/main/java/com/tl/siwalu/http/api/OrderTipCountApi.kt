/*
 * Describes a request to the order census endpoint and the shape of its reply. Bean holds one
 * count object per order type, and each nested class holds an integer count per status name.
 */
package com.tl.siwalu.http.api

import com.hjq.http.config.IRequestApi

class OrderTipCountApi:IRequestApi {

    /**
     * Requests counts for these four order types. Each entry is spelled the same as one of Bean's
     * four properties.
     */
    var orderType:MutableList<String> = ArrayList<String>().apply {
        add("TS")
        add("GE")
        add("SL_IN")
        add("SL_OUT")
    }

    override fun getApi(): String {
       return "order/api/tsOrder/census"
    }

    /**
     * 数量统计的Bean
     */
    data class Bean(
        val GE: GE,
        val SL_IN: SLIN,
        val SL_OUT: SLOUT,
        val TS: TS
    )

    /**
     * 获取代收的数量
     */
    data class GE(
        val APPROVE: Int,
        val DEAL: Int,
        val FINISH: Int,
        val WAIT_SUB: Int
    )

    /**
     * 获取应收的数量
     */
    data class SLIN(
        val FINISH: Int,
        val FINISH_CONFIRM: Int,
        val TRANS: Int,
        val WAIT_CONFIRM: Int
    )

    /**
     * 获取应付数量的bean
     */
    data class SLOUT(
        val FINISH: Int,
        val FINISH_CONFIRM: Int,
        val TRANS: Int,
        val WAIT_CONFIRM: Int
    )

    /**
     * 获取同收的数量
     */
    data class TS(
        val FINISH: Int,
        val TRANS: Int,
        val WAIT_SUB: Int,
        val WAIT_TAKING: Int
    )

}
