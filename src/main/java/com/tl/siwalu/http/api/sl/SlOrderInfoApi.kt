/*
 * Fetches one order's details: a SlOrderInfoApi object is handed to the EasyHttp client, which
 * takes the path from getApi and, by that library's default handling, sends the object's fields,
 * here only sellId, as request parameters. The reply is read into Bean, whose nested classes
 * mirror the JSON's nested objects and arrays. Every class is Serializable, so a Bean can be
 * written with Java serialization, for example as an Intent extra, which works only if each nested
 * object and each runtime value of the Any fields is Serializable too.
 */
package com.tl.siwalu.http.api.sl

import com.hjq.http.config.IRequestApi
import java.io.Serializable

class SlOrderInfoApi :IRequestApi{

    /**
     * Nullable and left null unless the caller sets it before the request is sent.
     */
    var sellId:String?=null

    override fun getApi(): String {
        // Relative path; the library joins it to the base URL configured for its client.
        return "order/api/slOrder/info"
    }

    /**
     * Fields typed Any (confirmTime, portDischarge, portLoad) hold whatever type the JSON parser
     * produces, so readers must check the runtime type; their companions portDischargeStr and
     * portLoadStr are plain Strings. sellId here is a String while MoneyFileList.sellId is a Long,
     * so matching them needs a conversion, e.g. "42" against 42L.
     */
    data class Bean(
        val bankName: String,
        val billNo: String,
        val billTradeStatus: String,
        val billTradeStatusTemp: String,
        val buyNumber: String,
        val buyerCompanyId: String,
        val buyerCompanyName: String,
        val buyerUserId: String,
        val cardName: String,
        val cardNo: String,
        val confirmTime: Any,
        val costType: String,
        val costTypeStr: String,
        val countryCode: String,
        val countryName: String,
        val createTime: String,
        val currencyCode: String,
        val currencyName: String,
        val dispatchFee: String,
        val dryWeight: String,
        val exitusDate: String,
        val goodsHsId: String,
        val goodsId: String,
        val goodsName: String,
        val goodsPrice: String,
        val goodsPriceBefore: String,
        val goodsPriceSum: String,
        val goodsWeight: String,
        val imagesVoList: List<ImageVo>,
        val issueDate: String,
        val issuePlace: String,
        val lastPrice: String,
        val legalUnit: String,
        val mineralType: String,
        val moneyInfoVo: MoneyInfoVo,
        val msgBuy: String,
        val orderId: String,
        val orderNo: String,
        val ourRefDeal: String,
        val portCode: String,
        val portCodeName: String,
        val portDischarge: Any,
        val portDischargeStr: String,
        val portLoad: Any,
        val portLoadStr: String,
        val priceDesc: String,
        val proformaInvoice: String,
        val proformaInvoiceName: String,
        val proformaInvoiceNet: String,
        val proformaInvoiceTime: String,
        val sellId: String,
        val sellerCompanyId: String,
        val sellerCompanyName: String,
        val sellerUserId: String,
        val slAddress: SlAddress,
        val smartFiles: List<SmartFiles>,

        val tradeStatus: String,
        val tradeStatusBuy: String,
        val tradeStatusSell: String,
        val videoVoList: List<VideoVo>,
        val workType: String,
        val workTypeDesc: String,
    ):Serializable

    /**
     * moneyRate is a String, so any arithmetic on it needs parsing first.
     */
    data class MoneyInfoVo(
        val moneyFileList: List<MoneyFileList>,
        val moneyMsg: String,
        val moneyRate: String
    ):Serializable

    /**
     * sellId is a Long here, unlike the String sellId of Bean and SlAddress.
     */
    data class MoneyFileList(
        val createTime: String,
        val fileName: String,
        val filePath: String,
        val filePathNet: String,
        val moneyType: String,
        val sellId: Long
    ):Serializable

    //        货源地址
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
    ):Serializable

    /**
     * swOrderFileId is typed Any, so its runtime type follows the JSON value.
     */
    data class SmartFiles(
        val filename: String,
        val filetype: String,
        val previewUrl: String,
        val swOrderFileId: Any,
        val url: String,
        val urlNet: String,
    ):Serializable

    /**
     * latitude and longitude are Strings here, unlike the Double coordinates of SlAddress, so they
     * need parsing before numeric use; sourceSeq is an Int.
     */
    data class ImageVo(
        val imageType: String,
        val isValid: String,
        val latitude: String,
        val longitude: String,
        val name: String,
        val objectId: String,
        val objectType: String,
        val remark: String,
        val sourceImagesId: String,
        val sourceSeq: Int,
        val status: String,
        val url: String,
        val urlNet: String
    ):Serializable

    /**
     * sourceSeq is a String here, unlike ImageVo's Int, so ordering images and videos together by
     * it needs a conversion; remark and summary are typed Any.
     */
    data class VideoVo(
        val auditId: String,
        val auditTime: String,
        val createTime: String,
        val firstPic: String,
        val firstPicNet: String,
        val isValid: String,
        val latitude: String,
        val location: String,
        val longitude: String,
        val name: String,
        val objectId: String,
        val objectType: String,
        val remark: Any,
        val sourceSeq: String,
        val sourceVideoId: String,
        val status: String,
        val summary: Any,
        val updateTime: String,
        val url: String,
        val urlNet: String,
        val userId: String,
        val videoCode: String
    ):Serializable

}
