/*
 * Describes an order-details request: the object carries an order id and a relative endpoint path
 * for the com.hjq.http request library, and nested Serializable data classes model the returned
 * order, with price groups and container counts. Bean holds lists of PriceVo and Count, and each
 * PriceVo holds a list of PriceInfoVo.
 */
package com.tl.siwalu.http.api.ts

import com.hjq.http.config.IRequestApi
import java.io.Serializable

class TsOrderInfoApi : IRequestApi {
     /**
      * Nullable with no default id, so a caller sets it before the request object is used.
      */
     var orderId: String? = null
    /**
     * Relative path only; the library's configured server supplies the host.
     */
    override fun getApi(): String {
        return "order/api/tsOrder/info"
    }


    /**
     * Every scalar field is a non-null String, even weights, volumes and counts, so numeric
     * handling is left to callers.
     */
    data class Bean(
        val bookingBoxCount:String,
        val bookingDesc:String,
        val bookingVolume:String,
        val bookingWeight:String,
        val businessMatter:String,
        val companyId:String,
        val companyIdBuy:String,
        val companyName:String,
        val companyNameBuy:String,
        val contractId:String,
        val contractName:String,
        val costType:String,
        val costTypeName:String,
        val countList:List<Count>,
        val countryCode:String,
        val countryName:String,
        val countryNameEnd:String,
        val countryNameStart:String,
        val endAddress:String,
        val endHarbourId:String,
        val endHarbourName:String,
        val endPhone:String,
        val endPlaceAddress:String,
        val endUserName:String,
        val estimateDate:String,
        val fileList:List<TsOrderPriceEnquiryApi.FileBean>,
        val goodsHsId:String,
        val goodsName:String,
        val goodsWeight:String,
        val linkName:String,
        val linkPhone:String,
        val orderId:String,
        val orderNo:String,
        val packType:String,
        val payImg:String,
        val payImgNet:String,
        val payType:String,
        val priceVos:List<PriceVo>,
        val sellId:String,
        val shipCompanyId:String,
        val shipCompanyName:String,
        val startAddress:String,
        val startHarbourId:String,
        val startHarbourName:String,
        val startPhone:String,
        val startPlaceAddress:String,
        val startUserName:String,
        val tacticDay:String,
        val tacticDesc:String,
        val tacticId:String,
        val tacticName:String,
        val transPrice:String,
        val transStatus:String,

        val cameraId: String,
        val cameraNo: String,
        val cameraUrlIos: String,
        val cameraUrlAndroid: String,
        val licensePlate: String,
        val createTime: String,
        val checkStatus: String


    ) : Serializable
    /**
     * One price group, named by typeCode and typeName, with its line items.
     */
    data class  PriceVo(
        val priceInfoVos:List<PriceInfoVo>,
        val typeCode:String,
        val typeName:String,

        ) : Serializable
    /**
     * Amounts are whole Ints, and priceMoneySum is read as given rather than computed from
     * priceCount and priceMoney.
     */
    data class  PriceInfoVo(
        val priceCount :Int,
        val priceMoney:Int,
        val priceMoneySum:Int,
        val priceName:String
    ) : Serializable
    /**
     * Count of boxes of one type for one shipping company, nested in Bean.countList.
     */
    data class  Count(
        val boxTypeId:String,
        val boxName:String,
        val shipCompanyId:String,
        val shipCompanyName:String,
        val count:Int,
    ) : Serializable

}
