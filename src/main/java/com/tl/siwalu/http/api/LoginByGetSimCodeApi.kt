/*
 * Requests an SMS code for a phone number; setPhone and setScene return the same object, so the
 * calls can be chained.
 */
package com.tl.siwalu.http.api

import com.hjq.http.config.IRequestApi

class LoginByGetSimCodeApi : IRequestApi {
    override fun getApi(): String {
        return "user/api/user/sendSms"
    }

    private var phone:String = ""

    /**
     * Stays "login" unless setScene replaces it.
     */
    private var scene:String = "login"

    fun setPhone(phone:String):LoginByGetSimCodeApi{
        this.phone = phone
        return this
    }

    fun setScene(scene:String):LoginByGetSimCodeApi{
        this.scene = scene
        return this
    }

}
