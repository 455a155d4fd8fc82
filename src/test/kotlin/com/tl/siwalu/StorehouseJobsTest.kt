package com.tl.siwalu

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.tl.siwalu.app.AppActivity
import com.tl.siwalu.storehouse.ui.StoreHouseManagerActivity
import com.tl.siwalu.ui.activity.HomeActivity
import com.tl.siwalu.utils.AppCommonMenuJumpManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** Jobs W1–W10: storehouses, their trees and goods, inbound applications and approvals, tasks, e-ledger books, vehicles. */
class StorehouseJobsTest : AppTest() {

    /** Logs in, then opens a storehouse menu entry from Home as the app's menu does. */
    private fun <A : Activity> menu(code: String): A {
        val home = start<HomeActivity>(login())
        AppCommonMenuJumpManager.jump2Any(code, null, home as AppActivity, null)
        return start(next(home)!!)
    }

    private fun json(text: String): JsonObject = JsonParser.parseString(text).asJsonObject

    /** The texts of a list as a phone's screen shows them (laid out at 1080 x 1920). */
    private fun listTexts(list: View): List<String> {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        return visibleTexts(list)
    }

    /** Taps the control under the n-th text a user sees with this word. */
    private fun tap(root: View, word: String, nth: Int = 0) {
        var view: View? = visible(root).filter { (it as TextView).text.toString() == word }[nth]
        while (view != null && !view.hasOnClickListeners()) {
            view = view.parent as? View
        }
        view!!.performClick()
    }

    private fun visible(view: View): List<View> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOf(view)
        view is android.view.ViewGroup -> (0 until view.childCount).flatMap { visible(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** The windows on screen (activities, dialogs, popups), newest last. */
    @Suppress("UNCHECKED_CAST")
    private fun windows(): List<View> {
        val global = Class.forName("android.view.WindowManagerGlobal")
        val views = global.getDeclaredField("mViews").apply { isAccessible = true }
        return ArrayList(views.get(global.getMethod("getInstance").invoke(null)) as List<View>)
    }

    /** idleUntil that tells what the windows showed and what was asked of the server when it times out. */
    private fun idle(timeoutMillis: Long = 10_000, condition: () -> Boolean) {
        try {
            idleUntil(timeoutMillis) { ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); condition() }
        } catch (e: IllegalStateException) {
            windows().forEach { println("window: " + visibleTexts(it)) }
            println("requests: " + server.requests())
            throw e
        }
    }

    private fun dialogTexts(): List<String> = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.let { visibleTexts(it.window!!.decorView) } ?: emptyList()

    private fun confirm() = ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_ui_confirm).performClick()

    private fun storehouse(name: String): JsonObject = json("""{"storehouseId":"sh-$name","storehouseName":"$name","storehouseDesc":"$name desc",
        "address":"$name road","totalCount":40,"emptyCount":12,"checkTime":"2026-12-01 10:00:00"}""").also { server.rows("storehouse/api/shStorehouse").add(it) }

    @Test
    fun w1TheStorehouseListAndDeleteOne() {
        storehouse("East")
        storehouse("West")
        val manager = menu<StoreHouseManagerActivity>("STOREHOUSE_MANAGER")
        val list = manager.findViewById<View>(R.id.store_house_manager_recycler)
        idle { listTexts(list).contains("West") }
        assertTrue(listTexts(list).contains("East"))
        tap(list, manager.getString(R.string.delete), 1)
        assertTrue(dialogTexts().contains(manager.getString(R.string.delete_confirm)))
        confirm()
        idle { server.rows("storehouse/api/shStorehouse").size == 1 }
        assertEquals("East", server.rows("storehouse/api/shStorehouse").single().get("storehouseName").asString)
        idle { !listTexts(list).contains("West") }
        assertTrue(listTexts(list).contains("East"))
    }
}
