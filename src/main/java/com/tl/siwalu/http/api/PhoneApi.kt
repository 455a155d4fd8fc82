/*
 * Carries preCode, phone and code to the user/phone endpoint. Every setter accepts null, which is
 * also each field's default, and returns this so calls chain.
 */
package com.tl.siwalu.http.api

import com.hjq.http.config.IRequestApi

class PhoneApi: IRequestApi {
    override fun getApi(): String {
        return "user/phone"
    }

    private var preCode: String? = null
    private var phone: String? = null

    private var code: String? = null

    fun setPreCode(preCode: String?): PhoneApi {
        this.preCode = preCode
        return this
    }

    fun setPhone(phone: String?): PhoneApi {
        this.phone = phone
        return this
    }

    fun setCode(code: String?): PhoneApi {
        this.code = code
        return this
    }
}
