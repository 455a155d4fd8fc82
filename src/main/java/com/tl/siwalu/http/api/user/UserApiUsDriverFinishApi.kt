/*
 * Describes the call to user/api/us-driver/finish, sending only a verificationToken that starts as
 * null.
 */
package com.tl.siwalu.http.api.user

import com.hjq.http.config.IRequestApi

class UserApiUsDriverFinishApi :IRequestApi {
    override fun getApi(): String {
        return "user/api/us-driver/finish"
    }

    var verificationToken:String?=null
}
