/*
 * Request for a storehouse's location tree, filtered by the pslId and storehouseId fields.
 */
package com.tl.siwalu.http.api.storehouse

import com.hjq.http.config.IRequestApi

class ShSlTreeApi:IRequestApi {
    override fun getApi(): String {
        return "storehouse/api/shSl/tree"
    }

    // 上级ID
    var pslId: String? = null
    // 仓库ID
    var storehouseId: String? = null

    /**
     * One location node; slHave and slLeaf are strings, not booleans, so compare them as strings.
     */
    data class Bean(
        val emptyCount: Int,  // 空箱数
        val emptyNotCount: Int, // 非空箱数
        val notEmptyPercentage: String,  // 使用占比
        val slHave: String,  // 是否有下级仓库
        val slId: String, // 库位ID
        val slLeaf: String,  // 是否末端库位
        val slName: String,  // 库位名称
        val storehouseId: String   // 仓库ID
    )

}
