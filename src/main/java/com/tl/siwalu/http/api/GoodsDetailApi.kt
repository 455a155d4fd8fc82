/*
 * Describes the request for one goods record: getApi gives the path, goodsId is the value the
 * lookup is keyed on, and Bean is the shape the returned record is parsed into.
 */
package com.tl.siwalu.http.api

import com.hjq.http.config.IRequestApi

class GoodsDetailApi : IRequestApi {

    /**
     * Only a relative path; the base address comes from the HTTP client setup.
     */
    override fun getApi(): String {
        return "order/api/gsGoods/info"
    }
    //商品id
    var goodsId: String? = null

    /**
     * Every field is a non-null String, so ids and times arrive as text.
     */
    data class Bean(
        //公司id
        val companyId: String,
        //公司名称
        val companyName: String,
        //创建时间
        val createTime: String,
        //创建人id
        val createUserId: String,
        //产品描述
        val goodsDesc: String,
        //产品id
        val goodsId: String,
        //产品名称
        val goodsName: String,
        //产品图片路径
        val goodsPic: String,
        //产品图片网络地址
        val goodsPicNet: String,
        //hsId
        val hsId: String,
        //联系人id
        val linkUserId: String,
        //联系人名称
        val linkUserName: String,
        //联系人手机号码
        val linkUserPhone: String,

        val updateTime: String
    )
}
