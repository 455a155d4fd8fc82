/*
 * Describes a request for one transport order's detail and the shape of the reply. The request
 * carries the order id as its one mutable field, and the reply is read into Bean, which nests
 * lists of Count, PriceVo and PriceInfoVo. Every nested class is Serializable.
 */
package com.tl.siwalu.http.api

import com.hjq.http.config.IRequestApi
import java.io.Serializable

class QueryTransOrderDetailApi: IRequestApi {

    /**
     * Relative path; the HTTP library joins it to its configured base URL.
     */
    override fun getApi(): String = "order/api/tsOrder/info"

    /**
     * Stays null unless the caller assigns it before sending.
     */
    var orderId:String? = null

    /**
     * Its fields are non-null, so the reply must contain all of them. fileList reuses the file
     * type from QueryOrderAmountStrategyApi. transPrice is the only Long.
     */
    data class
    Bean(
        val bookingBoxCount: String,
        val bookingDesc: String,
        val bookingVolume: String,
        val bookingWeight: String,
        val businessMatter: String,
        val companyId: String,
        val companyIdBuy: String,
        val companyName: String,
        val companyNameBuy: String,
        val contractId: String,
        val contractName: String,
        val costType: String,
        val costTypeName: String,
        val countList: List<Count>,
        val countryCode: String,
        val countryName: String,
        val countryNameEnd: String,
        val countryNameStart: String,
        val endAddress: String,
        val endHarbourId: String,
        val endHarbourName: String,
        val endPhone: String,
        val endPlaceAddress: String,
        val endUserName: String,
        val estimateDate: String,
        val fileList: List<QueryOrderAmountStrategyApi.FileBean>,
        val goodsHsId: String,
        val goodsName: String,
        val goodsWeight: String,
        val linkName: String,
        val linkPhone: String,
        val orderId: String,
        val orderNo: String,
        val packType: String,
        val payImg: String,
        val payImgNet: String,
        val payType: String,
        val priceVos: List<PriceVo>,
        val sellId: String,
        val shipCompanyId: String,
        val shipCompanyName: String,
        val startAddress: String,
        val startHarbourId: String,
        val startHarbourName: String,
        val startPhone: String,
        val startPlaceAddress: String,
        val startUserName: String,
        val tacticDay: String,
        val tacticDesc: String,
        val tacticId: String,
        val tacticName: String,
        val transPrice: Long,
        val transStatus: String
    ) : Serializable

    /**
     * One box type with its shipping company and how many boxes are booked of it.
     */
    data class Count(
        val boxTypeId: String,
        val boxName: String,
        val shipCompanyId: String,
        val shipCompanyName: String,
        val count: Int
    ):Serializable

    /**
     * Groups price lines under one typeCode and typeName.
     */
    data class PriceVo(
        val priceInfoVos: List<PriceInfoVo>,
        val typeCode: String,
        val typeName: String
    ):Serializable

    /**
     * Money values are Int here, unlike the Long transPrice in Bean.
     */
    data class PriceInfoVo(
        val priceCount: Int,
        val priceMoney: Int,
        val priceMoneySum: Int,
        val priceName: String
    ):Serializable
}
