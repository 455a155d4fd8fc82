/*
 * Request object that submits feedback text, with an optional list of image strings and a remark.
 */
package com.tl.siwalu.http.api

import com.hjq.http.config.IRequestApi

class FeedbackApi : IRequestApi {
    override fun getApi(): String {
        return "user/api/usSuggest/add"
    }

    var suggest: String? = null
    var suggestImg: MutableList<String>? = null
    var remark: String? = null
}
