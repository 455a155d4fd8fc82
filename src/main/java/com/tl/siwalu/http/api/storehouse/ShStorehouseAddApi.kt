/*
 * Request that adds a storehouse; slList holds location names nested to any depth through child.
 */
package com.tl.siwalu.http.api.storehouse

import android.view.View
import com.hjq.http.annotation.HttpIgnore
import com.hjq.http.config.IRequestApi

// 新增库区
class ShStorehouseAddApi:IRequestApi {
    override fun getApi(): String {
        return "storehouse/api/shStorehouse/add"
    }

    var address: String? = null  // 仓库详细地址
    /**
     * Defaults to CHN unless a caller sets it.
     */
    var countryCode: String? = "CHN"  // 国家编码
    var lat: String? = null // 纬度
    var lng: String? = null // 经度
    var regionId: String? = null   // 行政区域
    var slList: List<SlList>? = null  // 多个库位
    var storehouseDesc: String? = null  // 仓库描述
    var storehouseName: String? = null  // 仓库名称
    var storehousePhoto: String? = null  // 仓库封面ID

    /**
     * childRecyclerVisibility only drives a view's visibility, and HttpIgnore keeps it out of the
     * request.
     */
    data class SlList(
         var slName: String? = null,  // 库位名称
         var child: MutableList<SlList>? = null,
        @HttpIgnore var childRecyclerVisibility:Int = View.GONE
    )

}
