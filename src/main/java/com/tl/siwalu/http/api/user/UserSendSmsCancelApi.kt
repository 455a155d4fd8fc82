/*
 * Describes the SMS cancel request, which declares no fields of its own.
 */
package com.tl.siwalu.http.api.user

import com.hjq.http.config.IRequestApi

class UserSendSmsCancelApi : IRequestApi {
    override fun getApi(): String {

        return "user/api/user/sendSms/cancel"
    }
}
