/*
 * Describes an EasyHttp request for an order's rate: it pairs the endpoint path and an orderId
 * value with nested data classes that model the response. Bean is the top-level shape, holding a
 * StartNode, an EndNode and a list of RateInfoVo entries.
 */
package com.tl.siwalu.http.api.ts

import com.hjq.http.config.IRequestApi

class TsOrderRateApi : IRequestApi {
    override fun getApi(): String {
        // The path is relative, so EasyHttp joins it to the client's configured base URL.
        return "order/api/tsOrder/rate"
    }

    /**
     * Stays null until the caller sets it before sending; nothing here checks it.
     */
    var orderId: String? = null

    /**
     * Nested classes are not instance fields, so only orderId belongs to the request, and Bean and
     * its parts describe only the parsed result.
     */
    data class Bean(
        val endNode: EndNode,
        val orderId: Int,
        val orderLineId: Int,
        val packType: String,
        val rateInfoVos: List<RateInfoVo>,
        val startNode: StartNode,
        val tacticType: String,
        val tacticTypeStr: String,
        val weightFinish: String,
        val weightLess: String,
        val weightRate: String,
        val weightSum: String
    )

    /**
     * Its field set matches StartNode exactly, so keeping the two aligned means editing both.
     */
    data class EndNode(
        val address: String,
        val contactPerson: String,
        val contactPhone: String,
        val countryCode: String,
        val harbourId: Int,
        val harbourName: String,
        val lat: Double,
        val lng: Double,
        val orderLineId: Int,
        val orderNodeId: Int,
        val place: String,
        val regionId: Int,
        val sequence: Int,
        val work: String
    )

    /**
     * Each entry pairs a box type id and name with four integer counts.
     */
    data class RateInfoVo(
        val boxName: String,
        val boxTypeId: Int,
        val countFinish: Int,
        val countLess: Int,
        val countRate: Int,
        val countSum: Int
    )

    data class StartNode(
        val address: String,
        val contactPerson: String,
        val contactPhone: String,
        val countryCode: String,
        val harbourId: Int,
        val harbourName: String,
        val lat: Double,
        val lng: Double,
        val orderLineId: Int,
        val orderNodeId: Int,
        val place: String,
        val regionId: Int,
        val sequence: Int,
        val work: String
    )
}
