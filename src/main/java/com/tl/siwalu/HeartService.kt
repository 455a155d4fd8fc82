/*
 * Runs a bound service that regularly reports the device's last known location to the server while
 * the service lives. An inner lifecycle observer registered at construction starts a Timer on
 * ON_CREATE. On ON_DESTROY it cancels requests tagged "heart" and stops the timer. The Binder
 * returned by onBind declares no methods, so binding serves only to start and hold the service.
 */
package com.tl.siwalu

import android.content.Intent
import android.os.Binder
import android.os.IBinder
import android.util.Log
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.hjq.http.EasyHttp
import com.hjq.http.lifecycle.LifecycleService
import com.hjq.http.listener.OnHttpListener
import com.tl.siwalu.http.api.user.UserPositionApi
import com.tl.siwalu.manager.LocationManager
import android.content.Context
import java.util.Timer
import java.util.TimerTask

class HeartService() : LifecycleService() {
    private val heartBinder = HeartBinder()
    /**
     * Property initializers and init blocks run in textual order, so this must stay above the init
     * block that registers it.
     */
    private val observer = MyLocationObserver(this)

    init {
        lifecycle.addObserver(observer)
    }

    class HeartBinder : Binder()

    override fun onBind(intent: Intent?): IBinder? {
        return heartBinder
    }

    /**
     * 生命周期监听
     */
    inner class MyLocationObserver(private val _service: Context) : LifecycleObserver {
        /**
         * One Timer per service instance; a cancelled Timer cannot schedule again, so heartbeats
         * start only once per instance.
         */
        private val heartTimer: Timer = Timer()

        /**
         * 开始定位
         */
        @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
        private fun startHearth() {
            Log.d("ning---", "startGetLocation")
            // The first run comes after 10000 ms and then every 60000 ms on the Timer's own
            // thread; a tick with no location sends nothing.
            heartTimer.schedule(object : TimerTask() {
                override fun run() {
                    //服务器请求  经纬度
                    if (LocationManager.currentLocationData != null)
                        EasyHttp.post(this@HeartService).api(UserPositionApi().apply {
                            lat = LocationManager.currentLocationData?.latitude
                            lng = LocationManager.currentLocationData?.longitude
                        }).tag("heart").request(object : OnHttpListener<Any> {
                            override fun onHttpSuccess(result: Any?) {}
                            override fun onHttpFail(e: Exception?) {}
                        })
                }
            }, 10000, 60000)
        }

        /**
         * 结束定位
         */
        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        private fun stopHearth() {
            Log.d("ning---", "stopGetLocation")
            EasyHttp.cancel("heart")
            heartTimer.cancel()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The observer is removed only after super.onDestroy has run.
        lifecycle.removeObserver(observer)
    }
}
