/*
 * Request for the code/checkout endpoint, holding a phone number and a code.
 */
package com.tl.siwalu.http.api

import com.hjq.http.config.IRequestApi

/**
 * 验证验证码
 */
class VerifyCodeApi: IRequestApi {
    override fun getApi(): String = "code/checkout"
    private var phone: String? = null
    private var code: String? = null
    /**
     * Both setters return this request, so calls can be chained.
     */
    fun setPhone(phone: String?):VerifyCodeApi {
        this.phone = phone
        return this
    }

    fun setCode(code: String?):VerifyCodeApi {
        this.code = code
        return this
    }
}
