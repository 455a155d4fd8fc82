/*
 * Defines the request for the "user/api/usLabel/myMenu" path and the data classes its menus are
 * read into: groups, each holding a list of menu entries.
 */
package com.tl.siwalu.http.api.us

import com.hjq.http.config.IRequestApi
import org.json.JSONObject

class  UsLabelMyMenuApi: IRequestApi {
    override fun getApi()="user/api/usLabel/myMenu"
    /**
     * A single menu entry; menuCode, menuName, app_icon and tip are var, so they can be changed
     * after construction.
     */
    data class Menu(
        val appMenuLogo: String? = null,
        val groupCode: String? = null,
        val isCompany: String? = null,
        val isOpen: String? = null,
        val jumpStatus: Any? = null,
        val jumpType: Any? = null,
        val jumpUrl: String? = null,
        var menuCode: String? = null,
        val menuType: Any? = null,
        val seq: Int? = null,
        var menuName: String? = null,
        var app_icon:Int=0,
        var tip:Int=0,
        val extendParam: JSONObject? = null // 扩展参数字段
    )
    /**
     * A menu group; unlike Menu, its fields are non-null and have no defaults.
     */
    data class Bean(
        val groupCode: String,
        val groupName: String,
        val menuList: List<Menu>,
    )
}
