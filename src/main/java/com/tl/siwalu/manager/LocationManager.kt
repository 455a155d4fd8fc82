package com.tl.siwalu.manager

import android.app.Application
import com.baidu.location.BDAbstractLocationListener
import com.baidu.location.BDLocation
import com.baidu.location.LocationClient
import com.baidu.location.LocationClientOption
import com.blankj.utilcode.util.Utils
import java.util.concurrent.CopyOnWriteArrayList

/**
 * 定位管理者
 *
 * Keeps the newest fix of the Baidu location client, which initManager starts once for the whole app, and passes
 * every fix on to the registered listeners on the main thread.
 */
object LocationManager {

    /** A fix at most this often, in milliseconds. */
    private const val SCAN_SPAN = 10_000

    /**
     * The newest fix, or null until the first one arrives. Read from any thread (the heartbeat timer reads it too).
     */
    @Volatile
    @get:JvmName("currentLocation")
    var currentLocationData: BDLocation? = null
        private set

    private var client: LocationClient? = null

    /** The application the client was started for. */
    private var clientApp: Application? = null

    private val listeners = CopyOnWriteArrayList<OnLocationChangedListener>()

    fun getCurrentLocationData(): BDLocation? = currentLocationData

    /**
     * Creates and starts the location client on the first call; later calls for the same application do nothing.
     * When the application has changed (tests start one per test), the old client is stopped and its fix dropped.
     * Main thread only.
     */
    fun initManager() {
        val app = Utils.getApp()
        if (client != null && clientApp === app) {
            return
        }
        client?.stop()
        currentLocationData = null
        clientApp = app
        client = LocationClient(app).apply {
            setLocOption(LocationClientOption().apply {
                setOpenGps(true)
                setScanSpan(SCAN_SPAN)
            })
            registerLocationListener(object : BDAbstractLocationListener() {
                override fun onReceiveLocation(location: BDLocation?) {
                    if (location == null) {
                        return
                    }
                    currentLocationData = location
                    listeners.forEach { it.locationChanged(location) }
                }
            })
            start()
        }
    }

    /** Asks for a fresh fix (the newest known one is reported again); starts the client if initManager has not run. */
    fun reStart() {
        client?.restart() ?: initManager()
    }

    /** Adding the same listener twice has no effect. */
    fun addLocationChangedListener(listener: OnLocationChangedListener) {
        listeners.addIfAbsent(listener)
    }

    fun removeLocationChangedListener(listener: OnLocationChangedListener) {
        listeners.remove(listener)
    }

    interface OnLocationChangedListener {
        /** A new fix, on the main thread. */
        fun locationChanged(location: BDLocation?)
    }
}
