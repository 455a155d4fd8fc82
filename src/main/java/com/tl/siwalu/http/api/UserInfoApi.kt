/*
 * Describes a request for the user's basic info; Bean declares no fields.
 */
package com.tl.siwalu.http.api

import com.hjq.http.config.IRequestApi

/**
 * 个人基本信息
 */
class UserInfoApi : IRequestApi {
    override fun getApi(): String {
        return "user/info"
    }

    class Bean
}
