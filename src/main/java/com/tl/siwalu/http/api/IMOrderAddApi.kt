/*
 * Carries one order's fields to either the add path or the edit path, and every nullable String
 * starts as null until it is set.
 */
package com.tl.siwalu.http.api

import com.hjq.http.config.IRequestApi

class IMOrderAddApi : IRequestApi {
    override fun getApi(): String {
        // Only isEdit picks the path, so set it before getApi runs; the default false means add.
        return if(!isEdit) "order/api/slOrder/add" else "order/api/slOrder/edit"
    }

    var isEdit = false

    var sellId:String? = null

    var buyAddressId:String? = null

    var sellAddressId:String? = null

    var exitusDate:String? = null

    var buyNumber:String? = null

    var goodsId:String? = null

    var goodsPriceBefore:String? = null

    var goodsPrice:String? = null

    var currencyName:String? = null

    var chatToken:String? = null

    var portCode:String? = null

    var countryCode:String? = null

    var goodsName:String? = null

    var currencyCode:String? = null

    var countryName:String? = null

    var goodsPriceSum:String? = null

    var portCodeName:String? = null

    var goodsHsId:String? = null
}
