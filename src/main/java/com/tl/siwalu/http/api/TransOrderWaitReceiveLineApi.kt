/*
 * Defines the request for the wait-cell nodes endpoint, carrying a waitCellId, plus the Bean data
 * class for one node: address, contact, coordinates, sequence and audit fields.
 */
package com.tl.siwalu.http.api

import com.hjq.http.config.IRequestApi

class TransOrderWaitReceiveLineApi : IRequestApi {
    /**
     * 方法说明:等待接收
    waitCellId string
    等待小区id
     */
    var waitCellId: String? = null


    /**
     * Relative path with no leading slash; the HTTP library resolves it against its configured
     * host.
     */
    override fun getApi(): String {
        return "order/api/tsWaitCell/nodes"
    }

    data class Bean(
        var address: String? = null,
        var cellNodeId: String? = null,
        var contactPerson: String? = null,
        var contactPhone: String? = null,
        var countryCode: String? = null,
        var createTime: String? = null,
        var createUserId: String? = null,
        var harbourId: String? = null,
        var isValid: String? = null,
        var lat: Double? = null,
        var lng: Double? = null,
        var orderCellId: String? = null,
        var place: String? = null,
        var regionId: String? = null,
        var sequence: String? = null,
        var updateTime: String? = null,
        var updateUserId: String? = null,
        var work: String? = null,
        var _appDate: String? = null,
        var _appUserName: String? = null
    ){
        /**
         * Delegates to the all-default primary constructor, then sets only address, contactPhone
         * and _appUserName, so every other field, including lat and lng, stays null.
         */
        constructor(address: String?, contactPhone: String?, _appUserName: String?) : this(){
            this.address = address
            this.contactPhone = contactPhone
            this._appUserName = _appUserName
        }
    }
}
