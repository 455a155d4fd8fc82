/*
 * Describes the call to the relative path user/api/us-driver/add, carrying driver-licence fields
 * that all start as null until the caller sets them.
 */
package com.tl.siwalu.http.api.user

import com.hjq.http.config.IRequestApi

class UserApiUsDriverAddApi :IRequestApi{
    override fun getApi(): String {
        return "user/api/us-driver/add"
    }


    //驾驶证号
    var driverNo:String?=null

    //司机姓名
    var driverName:String?=null

    //车型
    var carType:String?=null

    //驾驶证到期时间
    var expireTime:String?=null

    //驾驶证正反面照片
    var driverUrl:String?=null

}
