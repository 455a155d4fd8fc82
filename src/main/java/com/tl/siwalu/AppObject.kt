/*
 * App-wide constants for paging and a default map position, plus lazily created lists and a
 * role-checking use case that live as long as the process; each list starts empty and the same
 * instance is shared by every caller.
 */
package com.tl.siwalu

import com.tl.siwalu.home.ui.MenuRolesOperationUseCase
import com.tl.siwalu.http.api.DictionaryByTypeApi
import com.tl.siwalu.http.api.MenuRolesApi

object AppObject {

    const val REQUEST_PAGE_START = 1
    const val REQUEST_SIZE = 30

    const val DEFAULT_LAT = 34.755078
    const val DEFAULT_LNG = 111.167112

    val carTypeList: MutableList<DictionaryByTypeApi.Response> by lazy {
        ArrayList<DictionaryByTypeApi.Response>()
    }

    /**
     * 视频监控管理员角色
     */
    val videoMenuRoles: MutableList<MenuRolesApi.Roles> by lazy {
        ArrayList<MenuRolesApi.Roles>()
    }

    /**
     * 个人显示页面管理员角色
     */
    val mineMenuRoles: MutableList<MenuRolesApi.Roles> by lazy {
        ArrayList<MenuRolesApi.Roles>()
    }

    /**
     *判断用户请求当前权限的Use case
     */
    val rolesUseCase by lazy {
        MenuRolesOperationUseCase()
    }

}
