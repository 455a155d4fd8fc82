/*
 * Builds the request that submits a new transport order. Each public property is sent as a request
 * parameter, and getApi supplies the endpoint path. Callers fill in the fields, including the
 * goods count list and the attachment list, then pass the object to the HTTP library. The class is
 * Serializable, so a whole draft order can be handed between components.
 */
package com.tl.siwalu.http.api.ts

import com.hjq.http.annotation.HttpIgnore
import com.hjq.http.config.IRequestApi
import java.io.Serializable

/**
 * 描    述：下单
 */
class TsOrderAddApi  : IRequestApi, Serializable {
    override fun getApi(): String {
        return "order/api/tsOrder/add"
    }
    var businessMatter: String? = null// 业务事项
    var companyIdBuy: String? = null// 买方客户id
    var companyNameBuy: String? = null// 买方客户名称
    var contractId: String? = null
    var contractName: String? = null//合同
    var costType: String? = null// 费用类型，类型ID
    var costTypeName: String? = null// 费用类型，类型名称
    var goodsHsId: String? = null//商品品规ID
    var goodsName: String? = null// 货品名称
    var goodsWeight: String? = null// 货品重量
    /**
     * Defaults to "W", so this package type is sent unless a caller sets another value.
     */
    var packType: String = "W"// 包装类型
    /**
     * The elements come from TsOrderInfoApi. Since this class is Serializable, they must be
     * serializable too, or serializing the order throws.
     */
    var countList: MutableList<TsOrderInfoApi.Count>? = null // 品规列表
    var transPrice: String? = null// 运费
    var sellId: String? = null// 卖方id
    var shipCompanyId: String? = null//船公司Id
    var endHarbourId: String? = null// 目的港
    var endUserName: String? = null// 到货地收货人
    var endAddress: String? = null// 收货人详细地址
    var endPhone: String? = null// 到货地收货人联系方式
    var endPlaceAddress: String? = null// 收货人邮政编码
    var startHarbourId: String? = null
    var linkName: String? = null// 联系人姓名
    var linkPhone: String? = null// 联系方式
    var startAddress: String? = null// 托运人详细地址
    var startPlaceAddress: String? = null// 托运人邮政编码
    var estimateDate: String? = null// 预计上货日期
    var tacticId: String? = null// 收费策略id
    var transStatus: String? = null// 运费状态
    var payType: String? = null// 支付方式
    var bookingBoxCount: String? = null// 预定箱量
    var bookingVolume: String? = null// 预定体积
    var bookingWeight: String? = null// 预定重量
    var countryCode: String? = null// 国家代码
    var endHarbourName: String? = null// 目的港名称
    var startHarbourName: String? = null// 出发港名称
    var countryNameStart: String? = null
    var countryNameEnd: String? = null
    var bookingDesc: String? = null// 订舱备注
    var orderId: String? = null// 订单id
    var orderNo: String? = null// 订单编号
    var payImg: String? = null// 支付授权(压缩)
    var payImgNet: String? = null// 支付授权网络地址
    /**
     * Starts as an empty list, not null, so attachments can be appended without a null check. Its
     * FileBean elements must also be Serializable for the order to serialize.
     */
    var fileList: MutableList<TsOrderPriceEnquiryApi.FileBean> =  ArrayList()// 预订单附件
    // 不作为请求参数提交
    @HttpIgnore
    var createTime: String? = null

}
