/*
 * Launches the app from the launcher entry in its manifest and follows what a user sees on a first
 * run. It first asserts that the splash screen appears with the app name, then that the agreement
 * dialog appears and loads its page. The helpers inherited from AppTest (report, dialog) produce
 * the reports for both screens.
 */
package com.tl.siwalu

import android.app.Activity
import com.tl.siwalu.ui.activity.SplashActivity
import com.tl.siwalu.widget.BrowserView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/**
 * Starts the app as Android does, from the manifest's launcher, and reports the screens it reaches
 * (README: the start command).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LaunchTest : AppTest() {

    @Test
    fun launcherShowsSplashThenTheAgreementOnFirstRun() {
        val app = RuntimeEnvironment.getApplication()
        // The activity comes from the package manager's launch intent, not from a hard-coded
        // class. The test therefore checks what the manifest really declares, and the `is
        // SplashActivity` assertion fails if the launcher entry points anywhere else.
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val launcher = Class.forName(intent.component!!.className) as Class<Activity>
        val splash = Robolectric.buildActivity(launcher, intent).setup().get()
        assertTrue(splash is SplashActivity)
        assertTrue(report("splash", splash).contains(app.getString(R.string.app_name)))

        // This advances the main looper's clock by two seconds, so work that the splash screen
        // posts with a delay runs before the dialog is looked up.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
        val dialog = dialog()!!
        assertTrue(dialog.isShowing)
        val browser = dialog.findViewById<BrowserView>(R.id.agreement_by_start_browser_view)
        // The shadow records the last URL loaded into the dialog's browser view, so the page can
        // be checked without rendering it.
        assertEquals("https://www-uat.app-site.example/gailan.html", shadowOf(browser).lastLoadedUrl)
        report("agreement", splash, dialog.window!!.decorView)
    }
}
