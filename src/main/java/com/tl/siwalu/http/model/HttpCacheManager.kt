/*
 * Builds a response-cache key from a request's API path and its Gson-serialized request object,
 * joined by newlines.
 */
package com.tl.siwalu.http.model

import com.hjq.gson.factory.GsonFactory
import com.hjq.http.request.HttpRequest

object HttpCacheManager {
    /**
     * 生成缓存 key
     */
    fun generateCacheKey(httpRequest: HttpRequest<*>): String {
        val requestServer = httpRequest.requestApi
        return "用户 id\n${requestServer.api}\n${GsonFactory.getSingletonGson().toJson(requestServer)}"
    }
}
