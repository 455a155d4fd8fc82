/*
 * Describes one paged request for order-check records: getApi supplies the relative endpoint path,
 * and the mutable fields carry the paging and filter values.
 */
package com.tl.siwalu.http.api.ts

import com.hjq.http.config.IRequestApi
import com.tl.siwalu.AppObject

class TsOrderCheckPageCheckApi: IRequestApi {
    override fun getApi(): String {
        return "order/api/tsOrderCheck/page/check"
    }
    /**
     * Paging starts at page 1, with 30 rows per page unless the caller changes these values.
     */
    var page:Int=AppObject.REQUEST_PAGE_START
    var size:Int=AppObject.REQUEST_SIZE
    /**
     * These three filters stay null until the caller sets them.
     */
    var orderId:String? = null
    var checkCompanyId:String? = null
    var entrustCompanyId:String? = null
    /**
     * Shape of one returned check record.
     */
    data class Bean(
        val address: String,
        val checkCompanyId:String,
        val checkCompanyName: String,
        val checkName: String,
        val checkPhone: String,
        val checkStatus: String,
        val checkTime: String,
        val countryCode: String,
        val entrustCompanyId:String,
        val entrustCompanyName: String,
        val entrustName: String,
        val entrustPhone: String,
        val goodsName: String,
        val orderCheckId:String,
        val orderId:String,
        val regionId: String,
        val onLineCount: String,
        val checkTypeStr: String,
        val onLineNotCount: String
    )
}
