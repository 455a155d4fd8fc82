/*
 * HTTP exception carrying a message plus the response body, which getHttpData returns unchanged.
 */
package com.tl.siwalu.http.exception

import com.hjq.http.exception.HttpException
import com.tl.siwalu.http.model.HttpData

class ResultException(msg: String?, private val data: HttpData<*>?) : HttpException(msg) {

    fun getHttpData(): HttpData<*>? {
        return data
    }
}
