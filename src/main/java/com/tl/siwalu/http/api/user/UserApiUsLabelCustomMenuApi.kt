/*
 * Describes the call to user/api/usLabel/customMenu for one goodsId, and the nested shape of its
 * reply: Bean groups the cash, works and points menu entries with an IM menu map.
 */
package com.tl.siwalu.http.api.user

import com.hjq.http.config.IRequestApi
import org.json.JSONObject

class UserApiUsLabelCustomMenuApi :IRequestApi {
    override fun getApi(): String {
        return "user/api/usLabel/customMenu"
    }
    var goodsId:String? = null

    data class Bean(
        val cash:RoleData,
        val works:RoleData,
        val points:RoleData,
        val imMenuMap: ImMenuBean
    )

    /**
     * Holds just one entry, under the upper-case key IM_GOODS_DETAIL.
     */
    data class  ImMenuBean(
        val IM_GOODS_DETAIL: RoleData
    )

    /**
     * One menu entry, shared by every slot above; several fields are typed Any, and extendParam is
     * kept as a raw org.json JSONObject rather than a typed class.
     */
    data class RoleData(
        val appMenuLogo: Any,
        val groupCode: Any,
        val isCompany: Any,
        val isOpen: String,
        val jumpStatus: String,
        val jumpType: String,
        val jumpUrl: String,
        val menuCode: String,
        val menuName: String,
        val menuType: Any,
        val remark: Any,
        val seq: Any,
        val extendParam: JSONObject
    )

}
