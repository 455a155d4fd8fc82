/*
 * A request to the user edit app endpoint that carries only an isExport string.
 */
package com.tl.siwalu.http.api.user

import com.hjq.http.config.IRequestApi

class UserEditAppApi : IRequestApi {
    override fun getApi(): String {
        return "user/api/user/edit/app"
    }
    var isExport:String?= null
}
