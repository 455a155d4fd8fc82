/*
 * Defines a request for one goods record's details, with a nested Bean holding the returned goods,
 * company, contact, country and mineral fields as strings.
 */
package com.tl.siwalu.http.api.gs

import com.hjq.http.config.IRequestApi

class GsGoodsInfoApi : IRequestApi {

    /**
     * Starts null, and nothing here forces it to be set before the request is used.
     */
    var goodsId: String? = null

    override fun getApi(): String {
        return "order/api/gsGoods/info"
    }

    /**
     * Every property is declared as a non-null String.
     */
    data class Bean(
        val companyId: String,
        val companyName: String,
        val createTime: String,
        val createUserId: String,
        val goodsDesc: String,
        val goodsId: String,
        val goodsName: String,
        val goodsPic: String,
        val goodsPicNet: String,
        val hsId: String,
        val linkUserId: String,
        val linkUserName: String,
        val linkUserPhone: String,
        val countryCode: String,
        val countryCodeStr: String,
        val mineralType: String,
        val updateTime: String
    )
}
