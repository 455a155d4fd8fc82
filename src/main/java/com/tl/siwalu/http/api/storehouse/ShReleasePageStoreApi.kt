/*
 * Builds the same paged release query as the goods request, but for the store path, and declares
 * no response model.
 */
package com.tl.siwalu.http.api.storehouse

import com.hjq.http.config.IRequestApi
import com.tl.siwalu.AppObject

class ShReleasePageStoreApi : IRequestApi {
    override fun getApi() = "storehouse/api/shRelease/page/store"
    var page: Int = AppObject.REQUEST_PAGE_START
    var size: Int = AppObject.REQUEST_SIZE
    var queryField: String? = null
    var releaseStatus: String? = null
    var releaseType: String? = null
}
