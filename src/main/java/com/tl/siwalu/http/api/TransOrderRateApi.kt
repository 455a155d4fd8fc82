/*
 * Defines a request to the order rate endpoint. getApi supplies the relative path and orderId is
 * the only settable request field. The nested data classes describe the returned order summary:
 * its start and end nodes, weight counters and a list of per-box rate entries.
 */
package com.tl.siwalu.http.api

import com.hjq.http.config.IRequestApi

class TransOrderRateApi : IRequestApi {
    override fun getApi(): String {
        return "order/api/tsOrder/rate"
    }

    /**
     * Starts as null and is not validated here, so the caller must assign it before sending the
     * request.
     */
    var orderId: String? = null

    /**
     * Pairs the route's two nodes with the weight counters and one RateInfoVo entry for each box
     * type.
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
        val weightFinish: Int,
        val weightLess: Int,
        val weightRate: Int,
        val weightSum: Int
    )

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
     * Each entry carries, for one boxTypeId, the same sum, finish, less and rate counters that
     * Bean holds for weight.
     */
    data class RateInfoVo(
        val boxName: String,
        val boxTypeId: Int,
        val countFinish: Int,
        val countLess: Int,
        val countRate: Int,
        val countSum: Int
    )

    /**
     * Declares exactly the same fields as EndNode, so the two classes must be edited together to
     * stay matching.
     */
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
