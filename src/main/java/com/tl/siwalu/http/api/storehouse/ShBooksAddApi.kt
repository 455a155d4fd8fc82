/*
 * Request for creating a ledger; the name, number and description fields are sent as its
 * parameters.
 */
package com.tl.siwalu.http.api.storehouse

import com.hjq.http.config.IRequestApi

/**
 *    desc   : 仓库 新增台账 API
 */
class ShBooksAddApi : IRequestApi {

    override fun getApi() = "storehouse/api/shBooks/add"
    /** 台账名称 */
    var booksName: String? = null
    /** 台账编号 */
    var booksNo: String? = null
    /** 台账描述 */
    var booksDesc: String? = null
}
