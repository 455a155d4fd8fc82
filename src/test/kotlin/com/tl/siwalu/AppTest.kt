package com.tl.siwalu

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import appserver.AppServer
import com.tl.siwalu.login.ui.LoginActivity
import com.hjq.http.EasyConfig
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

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

    val phone = "13800000000"

    fun <A : Activity> start(intent: Intent): A {
        @Suppress("UNCHECKED_CAST")
        return Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<A>, intent).setup().get()
    }

    fun <A : Activity> start(clazz: Class<A>): A = Robolectric.buildActivity(clazz).setup().get()

    fun next(activity: Activity): Intent? = shadowOf(activity).nextStartedActivity

    fun type(activity: Activity, id: Int, text: String) = activity.findViewById<EditText>(id).setText(text)

    fun click(activity: Activity, id: Int) = activity.findViewById<View>(id).performClick()

    /** A2 as a user does it: the code from the server's outbox, then login; returns the screen it opens (Home). */
    fun login(): Intent {
        val login = start(LoginActivity::class.java)
        type(login, R.id.login_phone_et, phone)
        click(login, R.id.login_send_code_btn)
        idleUntil { server.lastCode(phone, "login") != null }
        type(login, R.id.login_code_et, server.lastCode(phone, "login"))
        click(login, R.id.login_commit_btn)
        idleUntil { login.isFinishing }
        return next(login)!!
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

    /** The text of the last toast (the app's toasts carry their own text view). */
    fun lastToast(): String = (ShadowToast.getLatestToast().view as TextView).text.toString()

    /** The texts a user sees on a window. */
    fun visibleTexts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { visibleTexts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** Prints a screen (its activity and visible texts) and saves a picture of it to target/screens/NAME.png. */
    fun report(name: String, activity: Activity, window: View = activity.window.decorView): List<String> {
        val texts = visibleTexts(window)
        println("screen $name (${activity.javaClass.simpleName}): ${texts.joinToString(" | ")}")
        if (window.width > 0 && window.height > 0) {
            val bitmap = Bitmap.createBitmap(window.width, window.height, Bitmap.Config.ARGB_8888)
            window.draw(Canvas(bitmap))
            val file = File("target/screens/$name.png")
            file.parentFile.mkdirs()
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        return texts
    }
}
