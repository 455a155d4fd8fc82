/*
 * Describes the menu endpoint request and its reply, which holds two lists of the same Roles entry
 * type, named fast and my.
 */
package com.tl.siwalu.http.api

import com.hjq.http.config.IRequestApi

class MenuRolesApi : IRequestApi {
    override fun getApi(): String = "user/api/usLabel/menu"

    data class Bean(
        val fast:List<Roles>,
        val my:List<Roles>
    )
    data class Roles(
        var isCompany: String?=null,
        var isOpen: String?=null,
        var menuCode: String?=null,
        var menuName: String?=null,
            var menuType:Any?=null
    ){
        /**
         * Delegates to the all-default constructor, so every field except menuName stays null.
         */
        constructor(menuName:String):this(){
            this.menuName = menuName
        }
    }
}
