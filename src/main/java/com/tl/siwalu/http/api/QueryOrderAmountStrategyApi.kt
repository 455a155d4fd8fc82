/*
 * Describes a price and strategy enquiry request for the HTTP library's IRequestApi contract, with
 * the endpoint path plus nullable booking properties that callers fill before sending. Nested data
 * classes describe attached files and the returned price breakdown: a strategy holds price groups,
 * and each group holds price lines.
 */
package com.tl.siwalu.http.api

import com.hjq.http.config.IRequestApi
import java.io.Serializable

/**
 * 查询订单金额和策略
 */
class QueryOrderAmountStrategyApi : IRequestApi {
    /**
     * Gives the endpoint path only, with no leading slash; the host is not part of this value.
     */
    override fun getApi(): String {
        return "order/api/tsOrder/price/enquiry"
    }


    //*************参数
    /**
     * 托书单抬头
     */
    var bookingDesc: String? = null

    /**
     * 买方
     */
    var companyIdBuy: String? = null

    /**
     * 合同id
     */
    var contractId: String? = null

    /**
     * 柜型id
     */
    var costType: String? = null

    /**
     * 柜型名称
     */
    var costTypeName: String? = null

    /**
     * 柜型集合
     */
    var countList: MutableList<QueryTransOrderDetailApi.Count>? = null

    /**
     * 国家编码
     */
    var countryCode: String? = null

    /**
     * 目的地地址
     */
    var endAddress: String? = null

    /**
     * 目的港id
     */
    var endHarbourId: String? = null

    /**
     * 目的港名称
     */
    var endHarbourName: String? = null

    /**
     * 预计装期
     */
    var estimateDate: String? = null

    /**
     * 货物HSCode
     */
    var goodsHsId: String? = null

    /**
     * 货物名称
     */
    var goodsName: String? = null

    /**
     * 货重（公斤|KG）
     */
    var goodsWeight: String? = null

    /**
     * 联系人
     */
    var linkName: String? = null

    /**
     * 联系电话
     */
    var linkPhone: String? = null

    /**
     * 订单id
     */
    var orderId: String? = null

    /**
     * 订单编号
     */
    var orderNo: String? = null

    /**
     * 包装类型
     */
    var packType: String? = null

    var payImg: String? = null

    var payImgNet: String? = null

    var payType: String? = null


    /**
     * 销售
     */
    var sellId: String? = null

    /**
     * 卖方
     */
    var shipCompanyId: String? = null

    /**
     * 起运地地址
     */
    var startAddress: String? = null

    /**
     * 起运港id
     */
    var startHarbourId: String? = null

    /**
     * 起运港名称
     */
    var startHarbourName: String? = null

    /**
     * 策略id
     */
    var tacticId: String? = null

    var transPrice: String? = null

    /**
     * 外单文件列表
     */
    var fileList: List<FileBean>? = null


    /**
     * These booking totals are Strings like goodsWeight, so no number format or range is checked
     * here.
     */
    var bookingBoxCount: String? = null
    var bookingVolume: String? = null
    var bookingWeight: String? = null
    var businessMatter: String? = null

    /**
     * Serializable, unlike the response classes below. Every property is nullable with a default,
     * so an instance can be built with no arguments.
     */
    data class FileBean(
        /**
         * 文件名称
         */
        var filename: String? = null,

        /**
         * 文件后缀
         */
        var filetype: String? = null,

        /**
         * 内网地址
         */
        var previewUrl: String? = null,

        var swOrderFileId: String? = null,

        /**
         * 公网地址
         */
        var url: String? = null,
        var urlNet: String? = null,
        var _appLocalFilename: String? = null,
    ) : Serializable


    /**
     * Response shape for the enquiry. All properties are declared non-null, unlike the request
     * fields. The total price is a Long, while the line amounts in PriceInfoVo are Int.
     */
    data class Bean(
        val price: Long,
        val priceList: List<Price>,
        val tacticDay: Int,
        val tacticDesc: String,
        val tacticId: String,
        val tacticName: String
    )

    /**
     * Groups price lines under one type code and name.
     */
    data class Price(
        val priceInfoVos: List<PriceInfoVo>,
        val typeCode: String,
        val typeName: String
    )

    /**
     * Nothing here computes priceMoneySum from priceCount and priceMoney; all three are kept as
     * received.
     */
    data class PriceInfoVo(
        val priceCount: Int,
        val priceMoney: Int,
        val priceMoneySum: Int,
        val priceName: String
    )


}
