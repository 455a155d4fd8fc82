/*
 * Describes one paged order-list request for the com.hjq.http library and the records it returns.
 * A caller sets the page, size and optional filters on an instance, and getApi names the endpoint.
 * Bean models one order, which nests an SlAddress holding both parties' details and a list of
 * SmartFile attachments.
 */
package com.tl.siwalu.http.api

import com.hjq.http.config.IRequestApi
import com.tl.siwalu.AppObject

/**
 * Page and size start from the AppObject defaults, and the three filters stay null until set, so a
 * fresh instance asks for the starting page with no filtering.
 */
class IMOrderListApi : IRequestApi {
    /** 页码 */
    var page = AppObject.REQUEST_PAGE_START
    /** 每页记录数 */
    var size = AppObject.REQUEST_SIZE
    /** 交易状态 */
    var tradeStatus: String? = null
    /** 买卖 */
    var slType:String? = null
    /** 货物名称 */
    var goodsName:String? = null

    /**
     * Only the endpoint path is given here, with no host and no leading slash.
     */
    override fun getApi(): String {
        return "order/api/slOrder/page"
    }

    /**
     * Prices are doubles, and the status appears three times: overall, buyer side and seller side.
     */
    data class Bean(
        val bankName: String,
        val buyNumber: Int,
        val buyerCompanyId: String,
        val buyerCompanyName: String,
        val buyerUserId: String,
        val cardName: String,
        val cardNo: String,
        val confirmTime: String,
        val countryCode: String,
        val countryName: String,
        val currencyCode: String,
        val currencyName: String,
        val exitusDate: String,
        val goodsHsId: String,
        val goodsId: String,
        val goodsName: String,
        val goodsPrice: Double,
        val goodsPriceBefore: Double,
        val goodsPriceSum: Double,
        val legalUnit: String,
        val msgBuy: String,
        val orderId: String,
        val orderNo: String,
        val portCode: String,
        val portCodeName: String,
        val sellId: String,
        val sellerCompanyId: String,
        val sellerCompanyName: String,
        val sellerUserId: String,
        val slAddress: SlAddress,
        val smartFiles: List<SmartFile>,
        val tradeStatus: String,
        val tradeStatusBuy: String,
        val tradeStatusSell: String
    )

    /**
     * Each buyer field has a matching seller field, including latitude and longitude, so both
     * parties' addresses arrive in one object.
     */
    data class SlAddress(
        val addressId: String,
        val buyAddress: String,
        val buyAddressId: String,
        val buyCountryCode: String,
        val buyCountryCodeName: String,
        val buyLat: Double,
        val buyLng: Double,
        val buyPhone: String,
        val buyRegionId: String,
        val buyUserName: String,
        val createTime: String,
        val createUserId: String,
        val isValid: String,
        val remark: String,
        val sellAddress: String,
        val sellAddressId: String,
        val sellCountryCode: String,
        val sellCountryCodeName: String,
        val sellId: String,
        val sellLat: Double,
        val sellLng: Double,
        val sellPhone: String,
        val sellRegionId: String,
        val sellUserName: String,
        val updateTime: String,
        val updateUserId: String
    )

    /**
     * Each attachment has two link fields, url and urlNet, besides previewUrl.
     */
    data class SmartFile(
        val filename: String,
        val filetype: String,
        val previewUrl: String,
        val swOrderFileId: String,
        val url: String,
        val urlNet: String
    )
}
