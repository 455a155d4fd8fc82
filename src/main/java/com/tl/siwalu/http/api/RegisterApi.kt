/*
 * Builds a registration request whose phone, code and password values are filled through chained
 * setters.
 */
package com.tl.siwalu.http.api

import com.hjq.http.config.IRequestApi

class RegisterApi : IRequestApi {
    /**
     * These private fields have no getters, and only the setters below assign them.
     */
    private var phone: String? = null

    private var code: String? = null

    private var password: String? = null

    override fun getApi(): String {
        return "user/register"
    }

    /**
     * Each setter stores its argument, including null, and returns this so that calls can be
     * chained.
     */
    fun setPhone(phone: String?): RegisterApi {
        this.phone = phone
        return this
    }

    fun setCode(code: String?): RegisterApi {
        this.code = code
        return this
    }

    fun setPassword(password: String?): RegisterApi {
        this.password = password
        return this
    }

    class Bean {
    }
}
