/*
 * Request that edits an existing ledger; the ID picks the record, and the other fields hold its
 * new values.
 */
package com.tl.siwalu.http.api.storehouse

import com.hjq.http.config.IRequestApi

/**
 *    desc   : 仓库 编辑台账 API
 */
class ShBooksEditApi : IRequestApi {

    override fun getApi() = "storehouse/api/shBooks/edit"
    /** 台账ID */
    var booksId: String? = null
    /** 台账名称 */
    var booksName: String? = null
    /** 台账编号 */
    var booksNo: String? = null
    /** 台账描述 */
    var booksDesc: String? = null
}
