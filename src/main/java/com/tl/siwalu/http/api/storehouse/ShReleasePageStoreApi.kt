/*
 * Builds the same paged release query as the goods request, but for the store path, and declares
 * no response model.
 */
package com.tl.siwalu.http.api.storehouse

import com.hjq.http.config.IRequestApi

class ShReleasePageStoreApi : IRequestApi {
    override fun getApi() = "storehouse/api/shRelease/page/store"
    var page: Int = 1
    var size: Int = 30
    var queryField: String? = null
    var releaseStatus: String? = null
    var releaseType: String? = null
}
