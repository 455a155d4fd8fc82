package com.tl.siwalu.http.api

import com.hjq.http.config.IRequestApi
import java.io.Serializable

/**
 * Serializable, so the element types of countList and fileList must be Serializable too. Otherwise
 * writing this object fails with NotSerializableException.
 */
class AddYiDanTransOrderApi : IRequestApi, Serializable {
    override fun getApi() = "order/api/tsOrder/add"

    /**
     * orderId : string
     * orderNo : string
     * costType : string
     * contractId : string
     * contractName : string
     * sellId : string
     * businessMatter : string
     * companyNameBuy : string
     * companyIdBuy : string
     * startAddress : string
     * endAddress : string
     * transPrice : 0
     * bookingWeight : string
     * bookingBoxCount : string
     * bookingVolume : string
     * bookingDesc : string
     * linkName : string
     * linkPhone : string
     * endUserName : string
     * endPhone : string
     * goodsHsId : string
     * goodsName : string
     * transStatus : string
     * startHarbourId : string
     * endHarbourId : string
     * startPlaceAddress : string
     * endPlaceAddress : string
     * countryCode : string
     * estimateDate : string
     * shipCompanyId : string
     * goodsWeight : string
     * countryNameStart : string
     * countryNameEnd : string
     * startHarbourName : string
     * endHarbourName : string
     * costTypeName : string
     * payType : string
     * payImg : string
     * payImgNet : string
     * tacticId : string
     */
    var orderId: String? = null
    var orderNo: String? = null
    var costType: String? = null
    var contractId: String? = null
    var contractName: String? = null
    var sellId: String? = null
    var businessMatter: String? = null
    var companyNameBuy: String? = null
    var companyIdBuy: String? = null
    var startAddress: String? = null
    var endAddress: String? = null
    /**
     * A whole-number Long, matching the 0 sample in the comment above, so it cannot hold
     * fractional amounts.
     */
    var transPrice: Long? = null
    var bookingWeight: String? = null
    var bookingBoxCount: String? = null
    var bookingVolume: String? = null
    var bookingDesc: String? = null
    var linkName: String? = null
    var linkPhone: String? = null
    var endUserName: String? = null
    var endPhone: String? = null
    var goodsHsId: String? = null
    var goodsName: String? = null
    var transStatus: String? = null
    var startHarbourId: String? = null
    var endHarbourId: String? = null
    var startPlaceAddress: String? = null
    var endPlaceAddress: String? = null
    var countryCode: String? = null
    var countList: MutableList<QueryTransOrderDetailApi.Count>? = null
    var estimateDate: String? = null
    var shipCompanyId: String? = null
    var goodsWeight: String? = null
    var countryNameStart: String? = null
    var countryNameEnd: String? = null
    var startHarbourName: String? = null
    var endHarbourName: String? = null
    var costTypeName: String? = null
    var payType: String? = null
    /**
     * Starts as an empty list, never null, so it is present even when no files are attached.
     */
    var fileList: MutableList<QueryOrderAmountStrategyApi.FileBean> = mutableListOf()
    var payImg: String? = null
    var payImgNet: String? = null
    /**
     * Non-null and defaults to "W", so it carries that value unless a caller replaces it.
     */
    var packType: String = "W"
    var tacticId: String? = null

}
