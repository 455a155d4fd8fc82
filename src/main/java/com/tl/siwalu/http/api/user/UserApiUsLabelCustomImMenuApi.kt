/*
 * Describes the call to user/api/usLabel/customImMenu, sending a menuCode together with an objId
 * and an orderNo, all null until set.
 */
package com.tl.siwalu.http.api.user

import com.hjq.http.config.IRequestApi

class UserApiUsLabelCustomImMenuApi :IRequestApi{
    override fun getApi(): String {
        return "user/api/usLabel/customImMenu"
    }

    var menuCode: String? = null

    var objId: String? = null

    var orderNo: String? = null

}
