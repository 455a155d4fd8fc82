/*
 * Request that deletes one ledger, identified only by the ID it carries.
 */
package com.tl.siwalu.http.api.storehouse

import com.hjq.http.config.IRequestApi

/**
 *    desc   : 仓库 删除台账 API
 */
class ShBooksDeleteApi : IRequestApi {

    override fun getApi() = "storehouse/api/shBooks/delete"
    /** 台账ID */
    var booksId: String? = null
}
