/*
 * The work-type label tree. Model is the same class as WorkListApi.Model (same endpoint), which
 * the work picker returns as its result extra.
 */
package com.tl.siwalu.http.api.us

import com.hjq.http.config.IRequestApi
import com.tl.siwalu.http.api.WorkListApi

class UsLabelTreeApi : IRequestApi {
    override fun getApi(): String {
        return "user/api/usLabel/tree"
    }

    typealias Model = WorkListApi.Model
}
