/*
 * Request for the usLabel menu, whose reply Bean holds fast and my lists of Roles entries.
 */
package com.tl.siwalu.http.api.us

import com.hjq.http.config.IRequestApi
import org.json.JSONObject

//用户菜单
class UsLabelMenuApi : IRequestApi {
    override fun getApi(): String {
        return "user/api/usLabel/menu"
    }

    data class Bean(
        val fast: List<Roles>, // 快捷入口
        val my: List<Roles> // 应用
    )

    /**
     * Every field has a default, so Roles can be built with no arguments.
     */
    data class Roles(
        val appMenuLogo: String = "", // 菜单logo
        val isCompany: String = "", // 是否公司标签可见
        val isOpen: String = "",
        val jumpStatus: String = "",
        val jumpType: String = "", // 跳转类型
        val jumpUrl: String = "",
        val menuCode: String = "",
        var menuName: String = "",
        val menuType: String = "", // 菜单所属页面
        val remark: String = "",
        val beforeOpen: List<String>? = null, // 打开目标页面前要执行的方法名称集合
        val extendParam : JSONObject? = null, // 扩展字段
    ){
        /**
         * Builds an entry from a name alone; menuName is a var so it can be set after the empty
         * primary call.
         */
        constructor(menuName: String) : this(){
            this.menuName = menuName
        }
    }
}
