/*
 * Describes one order-info request for the EasyHttp library: the class implements IRequestApi, so
 * the library takes the endpoint from getApi and sends the public sellId field with the request.
 * Bean is the shape of the returned order record and embeds SlAddress for the delivery details, so
 * the response is read as Bean with SlAddress nested inside it.
 */
package com.tl.siwalu.http.api

import com.hjq.http.config.IRequestApi

class GetImOrderInfoApi : IRequestApi {

    /**
     * The path is relative, so EasyHttp joins it to whatever server base URL the app has
     * configured.
     */
    override fun getApi(): String {
        return "order/api/slOrder/info"
    }

    /**
     * Starts as null, so the caller must assign it before the request is sent to pick the order to
     * look up.
     */
    var sellId:String ?=null

    /**
     * The fields are declared non-null, while confirmTime and the smartFiles elements are typed
     * Any so they take whatever JSON value the server returns.
     */
    data class Bean(
        val bankName: String,
        val buyNumber: String,
        val buyerCompanyId: Long,
        val buyerCompanyName: String,
        val buyerUserId: Long,
        val cardName: String,
        val cardNo: String,
        val confirmTime: Any,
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
        val smartFiles: List<Any>,
        val tradeStatus: String,
        val tradeStatusBuy: String,
        val tradeStatusSell: String
    )

    /**
     * Holds the buyer and seller sides of one address record, each with its own phone, country,
     * region and latitude/longitude pair.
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
        val sellRegionId: Any,
        val sellUserName: String,
        val updateTime: String,
        val updateUserId: String
    )
}
