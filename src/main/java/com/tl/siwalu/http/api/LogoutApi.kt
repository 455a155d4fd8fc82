/*
 * Names the logout path; the request carries no fields of its own.
 */
package com.tl.siwalu.http.api

import com.hjq.http.config.IRequestApi

class LogoutApi: IRequestApi {
    override fun getApi(): String {
        return "user/logout"
    }
}
