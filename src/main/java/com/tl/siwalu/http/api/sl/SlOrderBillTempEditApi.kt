/*
 * Temporary bill edit request: an instance carrying billId and the edited bill fields is sent to
 * the temp/edit path. All fields are nullable strings, weights, ratios and prices included, so
 * numbers travel as text the caller has already formatted.
 */
package com.tl.siwalu.http.api.sl

import com.hjq.http.config.IRequestApi

//BillTempEditApi
class SlOrderBillTempEditApi : IRequestApi {

    override fun getApi(): String {
        return "order/api/slOrder/bill/temp/edit"
    }

    var billId: String? = null
    var billNo: String? = null
    var dispatchFee: String? = null

    var contractNo: String? = null//合同号
    var ourRefDeal: String? = null//内部订单号

    var exitusDate: String? = null//装货日期
    var issueDate: String? = null//开票日期
    var issuePlace: String? = null//开票地
    var currencyCode: String? = null
    var portLoad: String? = null//装货港
    var portAu: String? = null//卸货港
    /**
     * portAu, portCu, portAg and portDischarge all carry the same discharge-port comment, so only
     * their names tell them apart.
     */
    var portCu: String? = null//卸货港
    var portAg: String? = null//卸货港
    var portDischarge: String? = null//卸货港
    var billLoading: String? = null//装货通知书号
    var boatName: String? = null//船名航次
    var costType: String? = null//费用计算方式
    var goodsWeight: String? = null//毛重公斤
    var dryWeight: String? = null//干重公斤
    var priceScale: String? = null//含水率
    var tcPrice: String? = null//TC and RC Deduction on Concentrate  每公吨 ()美元

    var cuPriceId: String? = null//扣除铜中有用元素 价格id
    var cuContents: String? = null//扣除铜中有用元素 含量

    var auPriceId: String? = null//扣除金中有用元素 价格id
    var auContents: String? = null//扣除金中有用元素 含量

    var agPriceId: String? = null//扣除银中有用元素 价格id
    var agContents: String? = null//扣除银中有用元素 含量
    var priceDesc: String? = null//铜精矿计价说明 文本

    /**
     * Each need*Pay value pairs with a need*PayType unit, such as dollars per ton, as the copper
     * pair notes.
     */
    var needCuPay: String? = null//需要扣减的铜含量
    var needCuPayType: String? = null//铜扣减计价单位 如 美元/吨
    var needAuPay: String? = null
    var needAuPayType: String? = null
    var needAgPay: String? = null
    var needAgPayType: String? = null
}
