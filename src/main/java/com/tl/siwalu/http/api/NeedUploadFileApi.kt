/*
 * Requests an order's file list from "smart/api/smart/smartFile" by orderId and orderType; Bean
 * describes one file.
 */
package com.tl.siwalu.http.api

import com.hjq.http.config.IRequestApi

class NeedUploadFileApi : IRequestApi {
    var orderId: String? = null
    var orderType: String? = null

    override fun getApi(): String {
        return "smart/api/smart/smartFile"
    }


    data class Bean(var filetype: String,
                    var name: String,
                    var _appUploadImageName: String?)


}
