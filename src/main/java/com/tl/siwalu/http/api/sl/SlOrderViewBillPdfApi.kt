/*
 * Describes the request that fetches PDF links for a sale's bill of a given type.
 */
package com.tl.siwalu.http.api.sl

import com.hjq.http.config.IRequestApi

/**
 * 账单pdf链接
 * @property sellId String?
 * @property billType String?
 */
class SlOrderViewBillPdfApi: IRequestApi {
    var sellId: String? = null
    var billType: String? = null

    override fun getApi(): String {
        return "order/api/slOrder/view/bill/pdf"
    }

    /**
     * Response carrying links to the same PDF in full, preview and short form.
     */
    data class Bean(
        val fullUrl: String, // 完整地址
        val previewUrl: String, // 预览地址
        val shortUrl: String // 短地址
    )
}
