/*
 * Request to the code/get path that carries a phone number set through a chained setter.
 */
package com.tl.siwalu.http.api

import com.hjq.http.config.IRequestApi

class GetCodeApi : IRequestApi {
    override fun getApi(): String {
        return "code/get"
    }

    /**
     * Private, so it can only be set through setPhone.
     */
    private var phone: String? = null

    /**
     * 设置手机号
     */
    fun setPhone(phone: String?): GetCodeApi {
        this.phone = phone
        // Returning this lets the caller chain the setter while building the request.
        return this
    }
}
