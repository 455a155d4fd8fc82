/*
 * Defines one request for order payment details and the data types for its reply. The class is
 * handed to the EasyHttp client as an IRequestApi, where getApi supplies the endpoint path and the
 * sellId and sellPayId fields hold the caller's values. Bean holds the returned details and nests
 * one SlAddress and a list of SmartFile entries.
 */
package com.tl.siwalu.http.api.sl

import com.hjq.http.config.IRequestApi

import java.io.Serializable

class SlOrderPayInfoApi : IRequestApi {
    /**
     * The returned path is relative, with no leading slash, so the client's configured base URL is
     * placed in front of it.
     */
    override fun getApi(): String {
        return "order/api/slOrderPay/info"
    }

    /**
     * Bean is Serializable, so it can travel in an Intent or Bundle. Java serialization writes
     * every object that Bean references, which is why SlAddress and SmartFile also implement
     * Serializable. Without that, writing a Bean would throw NotSerializableException.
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
        val msgBuy: String,
        val orderId: Any,
        val orderNo: String,
        val payVoucherBefore: String,
        val payVoucherBeforeNet: String,
        val payVoucherEnd: String,
        val payVoucherEndNet: String,
        val portCode: String,
        val portCodeName: String,
        val sellId: String,
        val sellPayId: String,
        val sellPayStatus: String,
        val sellPayStatusStr: Any,
        val sellerCompanyId: String,
        val sellerCompanyName: String,
        val sellerUserId: String,
        val slAddress: SlAddress,
        val smartFiles: List<SmartFile>,
        val tradeStatus: String,
        val tradeStatusBuy: String,
        val tradeStatusSell: String
    ) : Serializable

    /**
     * SlAddress keeps the buyer-side and seller-side contact and location fields in one object,
     * and latitude and longitude are held as Double values.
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
        val remark: Any,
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
    ) : Serializable

    /**
     * SmartFile gives each file both url and urlNet along with a previewUrl, and it must stay
     * Serializable because Bean holds a list of these.
     */
    data class SmartFile(
        val filename: String,
        val filetype: String,
        val previewUrl: String,
        val swOrderFileId: Any,
        val url: String,
        val urlNet: String
    ) : Serializable
    /**
     * These two fields are this object's only mutable state. Both start as null until the caller
     * assigns them.
     */
    var sellId: String? = null
    var sellPayId: String? = null
}
