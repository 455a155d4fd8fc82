package com.tl.siwalu

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.RecyclerView
import appserver.AppServer
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.tl.siwalu.app.AppActivity
import com.tl.siwalu.common_module.utils.File2ServerFactory
import com.tl.siwalu.login.ui.LoginActivity
import com.tl.siwalu.manager.UserInfoManager
import com.tl.siwalu.common_module.utils.IFile2ServerUploadResultListener
import com.hjq.http.EasyConfig
import com.bumptech.glide.request.Request as GlideRequest
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.io.ByteArrayOutputStream
import java.io.DataOutputStream
import java.io.File
import java.util.concurrent.TimeUnit
import java.util.zip.CRC32
import java.util.zip.Deflater

/**
 * Runs the app under Robolectric against the server stand-in on loopback.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {

    lateinit var server: AppServer

    @Before
    fun startServer() {
        // FileProvider keeps the folders of the first app data dir it saw in a static cache; each test has its own
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        server = AppServer()
        val base = server.start()
        EasyConfig.getInstance().setServer { base }
    }

    @After
    fun stopServer() {
        // answers still on their way belong to this test: they land here, not in the next test's start
        val dispatcher = EasyConfig.getInstance().client.dispatcher()
        val end = System.currentTimeMillis() + 5_000
        while (dispatcher.runningCallsCount() > 0 && System.currentTimeMillis() < end) {
            Thread.sleep(10)
        }
        shadowOf(Looper.getMainLooper()).idle()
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

    /** Login as a user does it: the code from the server's outbox, then login; returns the screen it opens (Home). */
    fun login(phone: String = this.phone): Intent {
        val login = start(LoginActivity::class.java)
        type(login, R.id.login_phone_et, phone)
        click(login, R.id.login_send_code_btn)
        idleUntil { server.lastCode(phone, "login") != null }
        type(login, R.id.login_code_et, server.lastCode(phone, "login"))
        click(login, R.id.login_commit_btn)
        idleUntil(30_000) { login.isFinishing }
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

    /** A small PNG photo; fields become its text entries (iTXt), which the server's licence reader reads. */
    fun photo(name: String, fields: Map<String, String> = emptyMap()): File {
        val png = ByteArrayOutputStream()
        val out = DataOutputStream(png)
        fun chunk(type: String, data: ByteArray) {
            out.writeInt(data.size)
            val body = type.toByteArray(Charsets.ISO_8859_1) + data
            out.write(body)
            out.writeInt(CRC32().apply { update(body) }.value.toInt())
        }
        out.write(byteArrayOf(0x89.toByte(), 'P'.code.toByte(), 'N'.code.toByte(), 'G'.code.toByte(), 13, 10, 26, 10))
        chunk("IHDR", byteArrayOf(0, 0, 0, 1, 0, 0, 0, 1, 8, 2, 0, 0, 0))
        for ((key, value) in fields) {
            chunk("iTXt", key.toByteArray(Charsets.ISO_8859_1) + byteArrayOf(0, 0, 0, 0, 0) + value.toByteArray(Charsets.UTF_8))
        }
        val pixels = ByteArray(64)
        val deflater = Deflater().apply { setInput(byteArrayOf(0, 0x33, 0x66, 0x99.toByte())); finish() }
        chunk("IDAT", pixels.copyOf(deflater.deflate(pixels)))
        chunk("IEND", ByteArray(0))
        return File(RuntimeEnvironment.getApplication().cacheDir, name).apply { writeBytes(png.toByteArray()) }
    }

    /**
     * The user picks a file on the device: the select screen [host] started opens the system picker, which
     * answers with [uri]; the select screen's answer goes back to [host].
     */
    fun pickFromDevice(host: Activity, uri: Uri) {
        val selectRequest = shadowOf(host).nextStartedActivityForResult
        val select = start<Activity>(selectRequest.intent)
        val pickerRequest = shadowOf(select).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, pickerRequest.intent.action)
        shadowOf(select).receiveResult(pickerRequest.intent, Activity.RESULT_OK, Intent().setData(uri))
        waitFor { select.isFinishing }
        shadowOf(host).receiveResult(selectRequest.intent, shadowOf(select).resultCode, shadowOf(select).resultIntent)
    }

    fun pickFromDevice(host: Activity, file: File) = pickFromDevice(host, Uri.fromFile(file))

    /** idleUntil that also moves the main looper's clock on, 100 ms a round, so delayed work (animations, tips, timers) runs. */
    fun waitFor(timeoutMillis: Long = 30_000, condition: () -> Boolean) =
        idleUntil(timeoutMillis) { ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); condition() }

    /** Waits until the answers on their way have landed on the screens (a user looks before the next tap). */
    fun answered() {
        waitFor { EasyConfig.getInstance().client.dispatcher().runningCallsCount() == 0 }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The latest dialog a user sees: the loading dialog, which shows over any request that lasts 300 ms, is passed over. */
    fun dialog(): Dialog? = ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && it.findViewById<View>(R.id.tv_wait_message) == null }

    /** Files uploaded the way the app's screens upload them (File2ServerFactory); their URLs. */
    fun uploaded(host: AppActivity, vararg files: File): List<String> = files.map { file ->
        var url: String? = null
        File2ServerFactory.uploadFile2Server(host, file, object : IFile2ServerUploadResultListener {
            override fun uploadResult(isComplete: Boolean, filePath: String, filePathNet: String, errMsg: String) {
                url = filePathNet
            }
        }, host.handler)
        waitFor { url != null }
        url!!
    }

    fun json(text: String): JsonObject = JsonParser.parseString(text).asJsonObject

    /** A request sent to the stand-in as the app's screen sends it (for the state a job starts from); the answer's text. */
    fun send(path: String, body: String): String {
        val request = Request.Builder().url(server.baseUrl() + path).header("Authorization", UserInfoManager.getAuthorization())
            .post(RequestBody.create(MediaType.parse("application/json"), body)).build()
        return OkHttpClient().newCall(request).execute().body()!!.string()
    }

    /** Answers the latest message dialog with its confirm button, once it shows. */
    fun confirmDialog() {
        waitFor { dialog()?.findViewById<View>(R.id.tv_ui_confirm) != null }
        dialog()!!.findViewById<View>(R.id.tv_ui_confirm).performClick()
    }

    /** The windows on screen (activities, dialogs, popups), newest last. */
    fun windows(): List<View> {
        val global = Class.forName("android.view.WindowManagerGlobal")
        val views = global.getDeclaredField("mViews").apply { isAccessible = true }
        @Suppress("UNCHECKED_CAST")
        return ArrayList(views.get(global.getMethod("getInstance").invoke(null)) as List<View>)
    }

    /** The text views a user sees under a view. */
    fun visible(view: View): List<View> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOf(view)
        view is ViewGroup -> (0 until view.childCount).flatMap { visible(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** Whether a user sees the whole of a view, once its page is scrolled to it: shown, with a size, inside its window. */
    fun inWindow(view: View): Boolean {
        view.requestRectangleOnScreen(Rect(0, 0, view.width, view.height), true)
        val seen = Rect()
        return view.isShown && view.width > 0 && view.height > 0 && view.getGlobalVisibleRect(seen) &&
            seen.width() == view.width && seen.height() == view.height
    }

    /** Whether a user can scroll a view wholly into the window, once the window has laid it out again (tests lay some lists out larger). */
    fun reachable(view: View): Boolean {
        view.requestLayout()
        waitFor { !view.isAttachedToWindow || !view.rootView.isLayoutRequested }
        return inWindow(view)
    }

    /** Row [position] of a list as its screen lays it out, once the list has laid it out. */
    fun row(list: RecyclerView, position: Int): View {
        waitFor { list.findViewHolderForAdapterPosition(position) != null }
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** The labels of a tab strip that are cut short (shown with an ellipsis). */
    fun cutTabLabels(tabs: RecyclerView): List<String> = (0 until tabs.childCount).map { tabs.getChildAt(it).findViewById<TextView>(R.id.tv_tab_item_title) }
        .filter { it.layout.getEllipsisCount(0) > 0 }.map { it.text.toString() }

    /** Whether a view, once the picture being loaded into it has come, keeps to its set size: a thumbnail's 64 dp square unless told. */
    fun loadedWithin(view: ImageView, widthDp: Int = 64, heightDp: Int = widthDp): Boolean {
        waitFor { (view.getTag(R.id.glide_custom_view_target_tag) as? GlideRequest)?.isComplete == true }
        view.requestLayout()
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
        val density = view.resources.displayMetrics.density
        return view.width in 1..(widthDp * density).toInt() && view.height in 1..(heightDp * density).toInt()
    }

    /** Taps the control under the n-th text a user sees with this word. */
    fun tap(root: View, word: String, nth: Int = 0) {
        var view: View? = visible(root).filter { (it as TextView).text.toString() == word }[nth]
        while (view != null && !view.hasOnClickListeners()) {
            view = view.parent as? View
        }
        view!!.performClick()
    }

    /** The view showing [text] inside [root], or null. */
    fun withText(root: View, text: String): View? = when {
        root is TextView && root.text.toString() == text -> root
        root is ViewGroup -> (0 until root.childCount).firstNotNullOfOrNull { withText(root.getChildAt(it), text) }
        else -> null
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
