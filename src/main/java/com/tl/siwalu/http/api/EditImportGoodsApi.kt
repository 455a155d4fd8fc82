/*
 * Request that edits the user record, sending only the isExport field.
 */
package com.tl.siwalu.http.api

import com.hjq.http.config.IRequestApi

class EditImportGoodsApi : IRequestApi {
    override fun getApi(): String {
        return "user/api/user/edit/app"
    }

    var isExport: String? = null
}
