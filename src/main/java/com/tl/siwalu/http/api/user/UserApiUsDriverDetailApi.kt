/*
 * Describes the call to user/api/us-driver/detail, and gives in Bean the shape of the single
 * driver record it returns.
 */
package com.tl.siwalu.http.api.user

import com.hjq.http.config.IRequestApi

class UserApiUsDriverDetailApi :IRequestApi{
    override fun getApi(): String {
        return "user/api/us-driver/detail"
    }

    /**
     * driverId is an Int while userId is a Long, and updateTime is typed Any, so its real type is
     * only known where it is used.
     */
    data class Bean(
        val carType: String,
        val createTime: String,
        val delStatus: String,
        val driverId: Int,
        val driverName: String,
        val driverNo: String,
        val driverStatus: String,
        val driverUrl: String,
        val expireTime: String,
        val updateTime: Any,
        val userId: Long
    )
}
