/*
 * Describes a paged request for order payment records. One instance carries the endpoint path, the
 * page number and size, and two optional filters, and the HTTP library sends it. Each record in
 * the response maps to Bean. Each Bean nests one SlAddress that holds both the buyer's and the
 * seller's address details.
 */
package com.tl.siwalu.http.api.sl

import com.hjq.http.config.IRequestApi
import com.tl.siwalu.AppObject

class SlOrderPayPageApi : IRequestApi {
    /**
     * Relative path that the HTTP library appends to its configured base URL.
     */
    override fun getApi() = "order/api/slOrderPay/page"
    /**
     * Page numbering starts at 1 here. To fetch the next page, increase this value and send the
     * request again with the same filters.
     */
    var page = AppObject.REQUEST_PAGE_START
    var size = AppObject.REQUEST_SIZE

    /**
     * Optional filter that stays null unless the caller sets it. The code passes the string
     * through without checking it.
     */
    var sellType: String? = null

    /**
     * Second optional filter. It is also null by default and passed through as a plain string.
     */
    var sellPayStatus: String? = null

    /**
     * One payment record on the page. Fields typed Any accept whatever value the response holds
     * there, and slAddress carries the nested SlAddress.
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
        val goodsPrice: String,
        val goodsPriceBefore: String,
        val goodsPriceSum: String,
        val legalUnit: String,
        val msgBuy: Any,
        val orderId: String,
        val orderNo: String,
        val payVoucherBefore: String,
        val payVoucherBeforeNet: Any,
        val payVoucherEnd: String,
        val payVoucherEndNet: Any,
        val portCode: String,
        val portCodeName: String,
        val sellId: String,
        val sellPayId: String,
        val sellPayStatus: String,
        val sellPayStatusStr: String,
        val sellerCompanyId: String,
        val sellerCompanyName: String,
        val sellerUserId: String,
        val slAddress: SlAddress,
        val smartFiles: Any,
        val tradeStatus: String,
        val tradeStatusBuy: String,
        val tradeStatusSell: String
    )

    /**
     * Paired addresses for one record. The buy-prefixed fields are the buyer's side and the
     * sell-prefixed fields are the seller's side, each with a latitude and longitude stored as
     * Double.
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
        val createUserId: Long,
        val isValid: Any,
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
}
