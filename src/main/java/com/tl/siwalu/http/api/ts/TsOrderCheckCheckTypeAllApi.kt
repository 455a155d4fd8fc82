/*
 * Requests every check type from the server.
 */
package com.tl.siwalu.http.api.ts

import com.hjq.http.config.IRequestApi
import com.tl.siwalu.ui.dialog.StringSelectDialog

class TsOrderCheckCheckTypeAllApi:IRequestApi {

    override fun getApi(): String {
        return "order/api/tsOrderCheck/check/type/all"
    }

    /**
     * Each dictionary entry extends StringSelectDialog.BaseViewModel, so it can be offered
     * directly as an option in that dialog.
     */
    data class Bean(
        val dictCode: String,
        val dictId: String,
        val dictSeq: String,
        val dictType: String,
        val dictVal: String
    ):StringSelectDialog.BaseViewModel()
}
