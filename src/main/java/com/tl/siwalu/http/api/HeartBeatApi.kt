/*
 * Builds a heartbeat request for "user/api/heart/beat" whose fields are filled once, at
 * construction: the device's ANDROID_ID, its model, the fixed type "Android", the current location
 * values and the creation time in milliseconds. Because the values are read in init, each instance
 * keeps them unless a caller reassigns them.
 */
package com.tl.siwalu.http.api

import android.os.Build
import android.provider.Settings
import com.hjq.http.config.IRequestApi
import com.tl.siwalu.app.AppApplication
import com.tl.siwalu.manager.LocationManager

class HeartBeatApi :IRequestApi{
    override fun getApi(): String = "user/api/heart/beat"

    var deviceId: String?
    var deviceName: String
    var deviceType: String
    var latitude: Double?
    var longitude: Double?
    var bearing: Float?
    var speed: Float?
    var time: Long
    var cid: String? = null

    init {
        deviceId = Settings.Secure.getString(
            AppApplication.getApplication()?.getContentResolver(),
            Settings.Secure.ANDROID_ID
        )
        deviceName = Build.MODEL
        deviceType = "Android"
        // Each location field calls getCurrentLocationData() on its own, and a null result leaves
        // that field null.
        latitude = LocationManager.getCurrentLocationData()?.latitude
        longitude = LocationManager.getCurrentLocationData()?.longitude
        // bearing is filled with the location's accuracy radius
        bearing = LocationManager.getCurrentLocationData()?.radius
        speed = LocationManager.getCurrentLocationData()?.speed
        time = System.currentTimeMillis()
    }

}
