/*
 * Describes the request that posts a suggestion's text, image list and remark to the add endpoint.
 */
package com.tl.siwalu.http.api.us

import com.hjq.http.config.IRequestApi

class UsSuggestAddApi : IRequestApi {

    var suggest: String? = null

    var suggestImg: List<String>? = null
    var remark: String? = null


    override fun getApi(): String {
       return "user/api/usSuggest/add"
    }
}
