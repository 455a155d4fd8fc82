/*
 * Asks the server to accept the video task whose id is set in videoTaskId.
 */
package com.tl.siwalu.http.api

import com.hjq.http.config.IRequestApi

class ReceiveVideoTaskApi : IRequestApi {

    var videoTaskId: String? = null

    override fun getApi(): String {
        return "source/api/seVideoTask/accept"
    }

}
