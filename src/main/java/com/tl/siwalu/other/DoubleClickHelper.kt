/*
 * Tells whether a call comes soon enough after the previous one to count as a double press, for
 * "press back again to exit".
 */
package com.tl.siwalu.other

import android.os.SystemClock

object DoubleClickHelper {

    private const val INTERVAL_MS = 1500L
    private var lastTime = 0L

    /** True when the previous call was less than 1.5 s ago; every call starts a new interval. */
    @JvmStatic
    fun isOnDoubleClick(): Boolean {
        val now = SystemClock.uptimeMillis()
        val double = lastTime != 0L && now - lastTime < INTERVAL_MS
        lastTime = if (double) 0L else now
        return double
    }
}
