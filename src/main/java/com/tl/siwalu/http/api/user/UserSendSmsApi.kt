/*
 * Describes a request that sends an SMS code to phone for a given scene.
 */
package com.tl.siwalu.http.api.user

import com.hjq.http.config.IRequestApi

class UserSendSmsApi : IRequestApi {
    override fun getApi(): String {

        return "user/api/user/sendSms"
    }

    var phone: String? = null
    /**
     * Defaults to "login".
     */
    var scene: String = "login"

    fun setPhone(phone: String): UserSendSmsApi {
        this.phone = phone
        return this
    }
}
