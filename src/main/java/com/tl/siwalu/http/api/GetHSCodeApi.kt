/*
 * Describes a paged HS code lookup. goodsName and hsId are optional search filters, and page and
 * size start from app-wide defaults. Bean models one returned row of tariff, tax and supervision
 * data.
 */
package com.tl.siwalu.http.api

import com.hjq.http.config.IRequestApi
import com.tl.siwalu.AppObject

class GetHSCodeApi : IRequestApi {

    override fun getApi(): String = "order/api/gsHsCode/page"

    /**
     * This is null until a caller assigns it, so by default the request does not set a goods name.
     */
    var goodsName: String? = null

    //搜索id
    var hsId:String? = null

    /**
     * Both values come from AppObject constants, so every new request starts at the shared start
     * page and page size unless reassigned.
     */
    var page = AppObject.REQUEST_PAGE_START
    var size = AppObject.REQUEST_SIZE

    /**
     * All fields are declared non-null. Tariff and tax rates are held as strings, and hs_seq is
     * the only Int field.
     */
    data class Bean(
        val commonTariff: String,       //基本关税
        val commonTariffTmp: String,    //基本关税(临时关税)
        val consumeVat: String,         //消费税
        val discountTariff: String,     //优惠关税
        val goodsDesc: String,          //商品描述
        val goodsName: String,          //商品名称
        val hsContent: String,          //申报要素
        val hsId: String,               //hsCode
        val hsVat: String,
        val hs_seq: Int,                //第几位
        val imVat: String,              //进口增值税
        val imVatDown: String,          //	进口增值税2
        val imVatTmp: String,           //进口增值税(临时税率)
        val isValid: String,
        val legalCode1nd: String,
        val legalCode2nd: String,
        val legalUnit1st: String,
        val legalUnit2nd: String,
        val quarantineCode: String,     //商检代码
        val quarantineDesc: String,     //商检监督内容
        val superviseCode: String,      //海关代码
        val superviseDesc: String       //海关监管内容
    )
}
