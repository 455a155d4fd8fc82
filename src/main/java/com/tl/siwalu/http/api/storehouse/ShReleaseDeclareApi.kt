/*
 * Requests declaration of the release identified by releaseId.
 */
package com.tl.siwalu.http.api.storehouse

import com.hjq.http.config.IRequestApi

class ShReleaseDeclareApi : IRequestApi {

    override fun getApi() = "storehouse/api/shRelease/declare"


    var releaseId: String? = null

}
