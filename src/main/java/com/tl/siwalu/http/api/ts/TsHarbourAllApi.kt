/*
 * Request listing harbours, optionally limited to one country by its code.
 */
package com.tl.siwalu.http.api.ts

import com.hjq.http.config.IRequestApi
import com.tl.siwalu.ui.dialog.StringSelectDialog

class TsHarbourAllApi : IRequestApi {
    override fun getApi(): String {
        return "order/api/tsHarbour/all"
    }

    /**
     * 根据国家获取港口
     */
    var countryCode: String? = null

    /**
     * Harbour items extend the select dialog's base view model type so that dialog can list them,
     * and they stay Serializable.
     */
    data class Bean(
        val harbourId: String,
        val harbourName: String,
    ) : StringSelectDialog.BaseViewModel(), java.io.Serializable
}
