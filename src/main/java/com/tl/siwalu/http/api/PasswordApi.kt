/*
 * Holds the phone, code and password sent to the user/password endpoint. Each setter returns the
 * same instance so calls can be chained, and any field left unset stays null.
 */
package com.tl.siwalu.http.api

import com.hjq.http.config.IRequestApi

class PasswordApi: IRequestApi {
    override fun getApi(): String {
        return "user/password"
    }

    private var phone: String? = null

    private var code: String? = null

    private var password: String? = null

    fun setPhone(phone: String?): PasswordApi {
        this.phone = phone
        return this
    }

    fun setCode(code: String?): PasswordApi {
        this.code = code
        return this
    }

    fun setPassword(password: String?): PasswordApi {
        this.password = password
        return this
    }
}
