/*
 * Requests dictionary entries for the types named in dictTypes, and Bean groups the returned
 * entries by type.
 */
package com.tl.siwalu.http.api.user

import com.hjq.http.config.IRequestApi
import com.tl.siwalu.ui.dialog.StringSelectDialog

class UserDictListByTypesApi:IRequestApi {
    override fun getApi(): String {
        return "user/api/user/dict/list/byTypes"
    }

    var dictTypes:MutableList<String>? = null

    /**
     * Each property holds the entries of one dictionary type, under its name exactly as written,
     * mixed case included.
     */
    data class Bean(
        val carType: List<Response>,
        val economicType: List<Response>,
        val WORK_TYPE: List<Response>,
        val JUMP_URL: List<Response>,
        val COPYWRITING: List<Response>,
        val driveType: List<Response>
    )

    /**
     * Extends StringSelectDialog.BaseViewModel so that entries can be listed directly in that
     * selection dialog.
     */
    data class Response(
        var dictCode: String? = null,
        var dictId: String? = null,
        var dictSeq: String? = null,
        var dictType: String? = null,
        var dictVal: String? = null
    ):StringSelectDialog.BaseViewModel()
}
