/*
 * Request for all usCompanyFileType entries, with an optional labelType, each returned as a Bean.
 */
package com.tl.siwalu.http.api.us

import com.hjq.http.config.IRequestApi

//公司文件类型列表
class UsCompanyFileTypeAllApi  : IRequestApi {
    override fun getApi(): String {
        return "user/api/usCompanyFileType/all"
    }
    var labelType: String? = null

    /**
     * typeSeq is the only numeric field.
     */
    data class Bean(
        val labelType: String,
        val typeCode: String,
        val typeId: String,
        val typeName: String,
        val typeSeq: Int
    )
}
