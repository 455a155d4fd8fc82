/*
 * Carries the vehicle parameters for user/api/vehicle/add; every text property is a nullable
 * string that the caller fills in before sending, alongside an optional list of images.
 */
package com.tl.siwalu.http.api

import com.hjq.http.config.IRequestApi

class AddCarApi : IRequestApi {
    override fun getApi() = "user/api/vehicle/add"


    /**
     * licensePlate : string
     * vin : string
     */
    var vehicleName: String? = null
    var licenseNo: String? = null
    var address: String? = null
    var transferNo: String? = null
    var carSize: String? = null
    var carType: String? = null
    var ton: String? = null
    var isColdChain: String? = null
    var economicType: String? = null
    var vin: String? = null
    var engineNo: String? = null
    var licensePlate: String? = null
    var remark: String? = null

    var images: MutableList<Image>? = null

    /**
     * Each image pairs two URLs, imgUrl and imgUrlNet, and both are non-null, so every entry added
     * to images needs both values.
     */
    data class Image(
        var imgUrl: String,
        var imgUrlNet: String
    )
}
