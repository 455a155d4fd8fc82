/*
 * Describes a paged request for the history records of one sell listing, built on the EasyHttp
 * request interface. The library builds the call from getApi and the public fields. Each returned
 * record is parsed into Bean, which holds a nested SlAddress.
 */
package com.tl.siwalu.http.api

import com.hjq.http.config.IRequestApi
import com.tl.siwalu.AppObject

class IMOrderHistoryApi : IRequestApi {

    /**
     * The returned path is relative; the library joins it to its configured server base URL.
     */
    override fun getApi(): String {
        return "order/api/slOrderHis/page"
    }

    /**
     * Identifies the listing whose history is requested; it stays null until a caller sets it.
     */
    var sellId: String? = null

    /**
     * Page numbering begins at AppObject.REQUEST_PAGE_START, so paging code must count from that
     * constant rather than assume zero or one.
     */
    var page: Int = AppObject.REQUEST_PAGE_START

    /**
     * Number of records per page, taken from the app-wide default.
     */
    var size: Int = AppObject.REQUEST_SIZE

    /**
     * One history entry: the goods and prices, buyer and seller company and user ids, per-side
     * trade states, and the delivery details in slAddress.
     */
    data class Bean(
        val bankName: String,
        val buyNumber: Int,
        val buyerCompanyId: String,
        val buyerCompanyName: String,
        val buyerUserId: String,
        val cardName: String,
        val cardNo: String,
        val countryCode: String,
        val createTime: String,
        val createUserId: String,
        val currencyCode: String,
        val editStatus: String,
        val exitusDate: String,
        val goodsHsId: String,
        val goodsId: String,
        val goodsName: String,
        val goodsPrice: Double,
        val goodsPriceBefore: Int,
        val goodsPriceSum: Double,
        val hisCreateTime: String,
        val hisCreateUserId: String,
        val isValid: String,
        val legalUnit: String,
        val orderNo: String,
        val portCode: String,
        val remark: Any,
        val sellHisId: String,
        val sellId: String,
        val sellerCompanyId: String,
        val sellerCompanyName: String,
        val sellerUserId: String,
        val slAddress: SlAddress,
        val tradeStatus: String,
        val tradeStatusBuy: String,
        val tradeStatusSell: String,
        val updateTime: String,
        val updateUserId: String
    )

    /**
     * Buyer and seller addresses, contacts, country codes and coordinates for one trade, grouped
     * under one addressId.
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
        val isValid: Any,
        val remark: String,
        val sellAddress: String,
        val sellAddressId: String,
        val sellCountryCode: String,
        val sellCountryCodeName: String,
        val sellId: String,
        val sellLat: String,
        val sellLng: String,
        val sellPhone: String,
        val sellRegionId: String,
        val sellUserName: String,
        val updateTime: String,
        val updateUserId: String
    )
}
