/*
 * Logs in with a phone number and its SMS code; chained setters fill phone and code, while
 * userType and ctype keep fixed values that no method here changes.
 */
package com.tl.siwalu.http.api

import com.hjq.http.config.IRequestApi

class LoginBySimCodeApi : IRequestApi {
    override fun getApi(): String {
        return "user/api/user/loginByCode"
    }

    private var phone:String = ""

    private var code:String = ""

    private var userType:String = "P"

    private var ctype:String = "SWL_APP_ANDROID"

    fun setPhone(phone:String):LoginBySimCodeApi{
        this.phone = phone
        return this
    }

    fun setCode(code:String):LoginBySimCodeApi{
        this.code = code
        return this
    }
}
