/*
 * Sets a new password for phone, confirmed by the SMS code.
 */
package com.tl.siwalu.http.api.user

import com.hjq.http.config.IRequestApi

class UserRestPasswordApi : IRequestApi {
    override fun getApi(): String {
        return "user/api/user/restPassword"
    }

    var phone: String? = null
    var password: String? = null
    var code: String? = null
}
