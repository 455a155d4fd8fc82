/*
 * Describes an SMS-code login request: phone and code are private and set only through chained
 * setters, while userType and ctype keep fixed values.
 */
package com.tl.siwalu.http.api.user

import com.hjq.http.config.IRequestApi

class UserLoginByCodeApi : IRequestApi {
    override fun getApi(): String {

        return "user/api/user/loginByCode"
    }

    private var phone: String = ""
    private var code: String = ""
    /**
     * userType and ctype have no setters, so they always keep these defaults.
     */
    private var userType: String = "P"
    private var ctype = "SWL_APP_ANDROID"

    /**
     * Returns this so that setPhone and setCode can be chained.
     */
    fun setPhone(phone: String): UserLoginByCodeApi {
        this.phone = phone
        return this
    }

    fun setCode(code: String): UserLoginByCodeApi {
        this.code = code
        return this
    }
}
