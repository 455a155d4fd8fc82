/*
 * Describes one request that either creates or edits an order: getApi picks the path from isEdit,
 * and the other mutable fields, including the nested billParam object and chatToken, hold the
 * values a caller fills in before sending. Set isEdit before getApi is read, because the path is
 * worked out on every call.
 */
package com.tl.siwalu.http.api.sl

import com.hjq.http.config.IRequestApi

/**
 * desc：创建/修改订单，由 isEdit 决定请求的接口
 */
class SlOrderAdd_EditApi : IRequestApi {

    override fun getApi(): String {
        // This is evaluated on each call, so changing isEdit later changes the path; with the
        // default false, the add path is returned.
        return if (!isEdit) "order/api/slOrder/add"
        else "order/api/slOrder/edit"
    }

    /**
     * Defaults to false, so an instance that never sets it creates a new order.
     */
    var isEdit: Boolean=false//true为编辑，反之为新建


    var countryCode: String? = null //贸易国代码
    var countryName: String? = null  // 贸易国
    var currencyCode: String? = null  //币种代码
    var currencyName: String? = null //币种


    var exitusDate: String? = null //出货日期

    var goodsHsId: String? = null // 产品税号id

    var goodsId: String? = null //产品id
    var goodsName: String? = null //货物名称

    //成交价格
    var goodsPrice: String? = null
    /**
     * All price values are nullable strings; nothing here parses them, checks that they are
     * numeric or checks that the sum agrees with the price.
     */
    var goodsPriceBefore: String? = null
    var goodsPriceSum: String? = null

    var portCode: String? = null // 装货口代码
    var portCodeName: String? = null  //装货口

    var buyAddressId: String? = null //接收方id

    /***
     *  总数
     */
    var buyNumber: String? = null   //购货数量

    var sellAddressId: String? = null //客户id

    var sellId: String ? = null//供货方id

    var workType: String? = null //订单类型

    /***
     * 订单账单参数
     */
    var billParam: SpecialParams? = null
    /**
     * As a data class it gets value-based equals and copy; every property defaults to null, so it
     * can be built partially with named arguments.
     */
    data class SpecialParams(
        var agContents: String? = null,//含银量
        var agPriceId: String? = null,//价格代码2
        var auContents: String? = null,//含金量
        var auPriceId: String? = null, //价格代码1
        var billLoading: String? = null, //装卸费用
        var billNo: String? = null,//订单号
        var boatName: String? = null,// 船名
        var contractNo: String? = null,//合约号
        var costType: String? = null,//计价方式
        var cuContents: String? = null,// 含铜量
        var cuPriceId: String? = null,//价格代码3
        var dispatchFee: String? = null,//顺延费
        var dryWeight: String? = null, //干含量
        var goodsWeight: String? = null,//产品重量
        var issueDate: String? = null,//签发日期
        var issuePlace: String? = null,//签发地点
        var needAgPay: String? = null, //应退金属
        var needAgPayType: String? = null,//应退计价方式
        var needAuPay: String? = null, //需退金属
        var needAuPayType: String? = null,//需退计价方式
        var needCuPay: String? = null,//需退金属
        var needCuPayType: String? = null,//需退计价方式
        var ourRefDeal: String? = null,//卖方合约号
        var portAg: String? = null,//流转码3
        var portAu: String? = null,//流转码1
        var portCu: String? = null,
        var portDischarge: String? = null,//卸货口名称
        var portLoad: String? = null,//装货口名称
        var priceDesc: String? = null,//价格说明
        var priceScale: String? = null,//价格单位
        var tcPrice: String? = null //加工费
    )


    /***
     * 携带的参数
     */
    var chatToken : String?=null

}
