package com.tl.siwalu

import android.os.Looper
import appserver.AppServer
import com.hjq.http.EasyConfig
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Runs the app under Robolectric against the server stand-in on loopback.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {

    lateinit var server: AppServer

    @Before
    fun startServer() {
        server = AppServer()
        val base = server.start()
        EasyConfig.getInstance().setServer { base }
    }

    @After
    fun stopServer() {
        server.stop()
    }

    /** Runs the main looper until the condition holds (answers arrive from OkHttp's threads). */
    fun idleUntil(timeoutMillis: Long = 10_000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMillis
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            check(System.currentTimeMillis() < end) { "timed out waiting" }
            Thread.sleep(20)
        }
    }
}
