/*
 * Robolectric tests that drive the app's storehouse screens end to end against a server whose rows
 * they seed and then read back. Each test logs in, opens a screen through the same menu jump Home
 * uses, and works its views. It then waits in idle, which runs the main looper, until the visible
 * texts or the server rows show the expected result. Screens started for a result are started by
 * hand from the recorded intent, and their result is handed back with receiveResult before the
 * host screen is checked. Helpers lay lists out at a phone size so their rows exist, find the
 * newest window that holds a view so dialogs can be reached, and put generated JPEGs into a fake
 * media store for the pickers.
 */
package com.tl.siwalu

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.provider.MediaStore
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.tl.base.FragmentPagerAdapter
import com.tl.siwalu.address.adapter.CompanyAddressSearchAdapter
import com.tl.siwalu.address.ui.CompanyAddressSearchActivity
import com.tl.siwalu.common_module.ui.AppSelectPictureActivity
import com.tl.siwalu.storehouse.ui.AddStoreHouseActivity
import com.tl.siwalu.storehouse.ui.EditStoreHouseBoxInfoActivity
import com.tl.siwalu.storehouse.ui.StoreHouseApplyInActivity
import com.tl.siwalu.storehouse.ui.StoreHouseApplyInFlowActivity
import com.tl.siwalu.storehouse.ui.StoreHouseApprovalInActivity
import com.tl.siwalu.storehouse.ui.StoreHouseApprovalListActivity
import com.tl.siwalu.storehouse.ui.StoreHouseElectronicBookEditActivity
import com.tl.siwalu.storehouse.ui.StoreHouseElectronicBooksActivity
import com.tl.siwalu.storehouse.ui.StoreHouseTaskInActivity
import com.tl.siwalu.storehouse.ui.StoreHouseTaskInConfirmActivity
import com.tl.siwalu.storehouse.ui.StoreHouseTaskListActivity
import com.tl.siwalu.storehouse.ui.car.StoreHouseCarListActivity
import com.tl.siwalu.storehouse.ui.StoreHouseInOrOutActivity
import com.tl.siwalu.storehouse.ui.StoreHouseCheckTaskActivity
import com.tl.siwalu.storehouse.ui.StoreHouseDetailActivity
import com.tl.siwalu.storehouse.ui.StoreHouseGoodsActivity
import com.tl.siwalu.manager.UserInfoManager
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.fakes.FakeMediaProvider
import com.google.gson.JsonObject
import com.tl.siwalu.app.AppActivity
import com.tl.siwalu.storehouse.ui.StoreHouseManagerActivity
import com.tl.siwalu.ui.activity.HomeActivity
import com.tl.siwalu.utils.AppCommonMenuJumpManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** Storehouses, their trees and goods, inbound applications and approvals, tasks, e-ledger books, vehicles. */
class StorehouseJobsTest : AppTest() {

    /** Opens a storehouse menu entry from Home (after a login) as the app's menu does. */
    private fun <A : Activity> menu(code: String, home: HomeActivity = start(login())): A {
        // The cast is required because jump2Any takes an AppActivity; the code argument chooses
        // which storehouse screen the jump opens.
        AppCommonMenuJumpManager.jump2Any(code, null, home as AppActivity, null)
        // next(home) answers the intent that Home started for the jump. The !! fails the test at
        // once if the code opened nothing, and the result is started as the requested screen type
        // A, so a wrong screen fails with a cast error.
        return start(next(home)!!)
    }

    /** The texts of a list as a phone's screen shows them (laid out at 1080 x 1920). */
    private fun listTexts(list: View): List<String> {
        // Measuring with EXACTLY pins the list to 1080 by 1920 pixels whatever its layout params
        // say. The list is not attached to a real screen, and without this step and the layout
        // below a RecyclerView has made no row views, so visibleTexts would find none.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        // Layout is what makes a RecyclerView create and bind its children, so only the rows that
        // fit within 1920 pixels exist afterwards.
        list.layout(0, 0, 1080, 1920)
        // The result is also used only for its side effect: rows, tapDialogRow and several tests
        // call listTexts just to make the rows exist before tapping.
        return visibleTexts(list)
    }

    /** Waits until a list's pull-to-refresh has settled (a refresh asked for while one runs is dropped). */
    private fun settled(activity: Activity, id: Int) =
        idle { activity.findViewById<com.scwang.smart.refresh.layout.SmartRefreshLayout>(id).state == com.scwang.smart.refresh.layout.constant.RefreshState.None }

    /** The windows on screen (activities, dialogs, popups), newest last. */
    @Suppress("UNCHECKED_CAST")
    /** idleUntil that tells what the windows showed and what was asked of the server when it times out. */
    private fun idle(timeoutMillis: Long = 10_000, condition: () -> Boolean) {
        // Each poll first lets the main looper run for 100 ms of queued work, then checks the
        // condition, so posted callbacks and server answers get a chance to arrive between checks.
        try {
            idleUntil(timeoutMillis) { ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); condition() }
        } catch (e: IllegalStateException) {
            // A timeout is reported by idleUntil as an IllegalStateException. Before rethrowing,
            // the texts of every window are printed, so the log shows what the screens held when
            // the wait gave up.
            windows().forEach { println("window: " + visibleTexts(it)) }
            // The requests sent so far are printed too, which shows whether the screen asked the
            // server at all.
            println("requests: " + server.requests())
            // The same exception is rethrown, so the test still fails with the original timeout.
            throw e
        }
    }

    /** The newest window that holds a view (dialogs open above the screen; a loading dialog may open later). */
    private fun windowWith(id: Int): View = windows().last { it.isShown && it.findViewById<View>(id) != null }

    /**
     * Shown windows are read in order, oldest first, and their texts are joined into one flat
     * list; tests check it for a prompt's text without knowing which window holds it.
     */
    private fun dialogTexts(): List<String> = windows().filter { it.isShown }.flatMap { visibleTexts(it) }

    /**
     * The confirm button of the newest shown window that has one is clicked, so when a dialog sits
     * above a screen that also uses tv_ui_confirm, the dialog's button is the one pressed.
     */
    private fun confirm() = windowWith(R.id.tv_ui_confirm).findViewById<View>(R.id.tv_ui_confirm).performClick()

    /** A picture the user has in the device's media store, which the system picker lists. */
    private fun photo(name: String): android.net.Uri {
        // The fake provider is registered again on every call. Each picture therefore goes into a
        // provider registered at that moment under the media store's authority, which is where the
        // system picker looks.
        Robolectric.setupContentProvider(FakeMediaProvider::class.java, MediaStore.AUTHORITY)
        val resolver = RuntimeEnvironment.getApplication().contentResolver
        // The insert gives the new row's uri. The display name is what upload lists later show,
        // for example contract.jpg, and the !! fails the test if the provider refused the row.
        val uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, android.content.ContentValues().apply {
            put(MediaStore.MediaColumns.DISPLAY_NAME, name)
            put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg")
        })!!
        // Each of the 200 x 150 = 30000 pixels gets red from its index mod 256 and green from its
        // index divided by 7, mod 256; blue stays 90. Pixel 300, for example, is rgb(44, 42, 90).
        // This makes a varied image rather than a flat block.
        val bitmap = Bitmap.createBitmap(IntArray(200 * 150) { Color.rgb(it % 256, (it / 7) % 256, 90) }, 200, 150, Bitmap.Config.ARGB_8888)
        // The bitmap is written as a JPEG at quality 90 into the row's own stream, and use closes
        // the stream, so a reader of the uri gets a complete file.
        resolver.openOutputStream(uri)!!.use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        return uri
    }

    /** The row views of a list, laid out as a phone's screen shows them. */
    private fun rows(list: View): List<View> {
        // listTexts is called only for its side effect here: it lays out the list so that its row
        // views exist.
        listTexts(list)
        // The cast fails with a ClassCastException if the view is not a RecyclerView. Callers pass
        // only list ids.
        val recycler = list as RecyclerView
        // Only the children made by the 1920-pixel layout are returned, in on-screen order, so
        // rows below that height are absent; index 1 is the second row shown.
        return (0 until recycler.childCount).map { recycler.getChildAt(it) }
    }

    /** The rows of the newest dialog's list, laid out (the list's own rows come first, then its footer). */
    private fun dialogRows(id: Int): List<View> = rows(windowWith(id).findViewById(id))

    /** Taps the row of the newest dialog's list that shows a word. */
    private fun tapDialogRow(id: Int, word: String) = windowWith(id).findViewById<View>(id).let { listTexts(it); tap(it, word) }

    /** An inbound application as the apply screen sends it; answers its id. */
    private fun application(goods: String, boxes: String = """[{"boxNo":"MSKU1234565","licensePlate":"沪A12345"}]"""): String {
        // One storehouse company row is added on each call, so the company the application names
        // exists on the server; two calls add two such rows.
        server.rows("user/api/ucCompany").add(json("""{"companyId":"c9","company":"Harbour Storage","labelType":"FR_SH","approveStatus":"4"}"""))
        // The order id is TS- followed by the goods name, and the goods name and box list are
        // pasted into the JSON unescaped, so they must not contain quotes or backslashes. The id
        // comes from the data field of the server's answer.
        return json(send("storehouse/api/shRelease/add/in", """{"orderId":"TS-$goods","goodsName":"$goods","hsCode":"0306171100","goodsWeight":"20",
            "storeCompanyId":"c9","releaseDate":"2026-12-20","releaseDay":"30","linkName":"Chen Dong","linkPhone":"13900000001","boxVehicleList":$boxes,
            "fileList":[{"releaseFileName":"contract.pdf","releaseFileType":"CONTRACT","releaseFileUrl":"upload/contract.pdf"}]}""")).get("data").asString
    }

    /**
     * The row's id is sh- followed by the name, for example sh-East, so each name must be unique
     * for the ids to differ; the same object is added to the server's storehouse rows and
     * returned.
     */
    private fun storehouse(name: String): JsonObject = json("""{"storehouseId":"sh-$name","storehouseName":"$name","storehouseDesc":"$name desc",
        "address":"$name road","totalCount":40,"emptyCount":12,"checkTime":"2026-12-01 10:00:00"}""").also { server.rows("storehouse/api/shStorehouse").add(it) }

    /**
     * Two storehouses are seeded, the second row's Delete is confirmed in the dialog, and the test
     * checks that the server keeps East alone and the list drops West.
     */
    @Test
    fun theStorehouseListAndDeleteOne() {
        storehouse("East")
        storehouse("West")
        val manager = menu<StoreHouseManagerActivity>("STOREHOUSE_MANAGER")
        val list = manager.findViewById<View>(R.id.store_house_manager_recycler)
        // the list has settled (a refresh asked for while the last one still closes is dropped)
        idle { listTexts(list).contains("West") && manager.refreshLayout!!.state == RefreshState.None }
        assertTrue(listTexts(list).contains("East"))
        // Index 1 picks the second Delete shown. The assertions below prove it belongs to West, so
        // the list shows the rows in the order they were seeded.
        tap(list, manager.getString(R.string.delete), 1)
        assertTrue(dialogTexts().contains(manager.getString(R.string.delete_confirm)))
        confirm()
        // The server row has to go before the list is checked, because the list only drops West on
        // the reload after the delete.
        idle { server.rows("storehouse/api/shStorehouse").size == 1 }
        assertEquals("East", server.rows("storehouse/api/shStorehouse").single().get("storehouseName").asString)
        idle { !listTexts(list).contains("West") }
        assertTrue(listTexts(list).contains("East"))
    }

    /**
     * Native graphics mode gives real bitmap decoding and compression, which the photo upload and
     * the JPEG written by photo need.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun createAStorehouseWithItsLocationTree() {
        val manager = menu<StoreHouseManagerActivity>("STOREHOUSE_MANAGER")
        tap(manager.window.decorView, manager.getString(R.string.add))
        // The add screen is started for a result, so it is started here from the recorded intent
        // rather than through next.
        val add = start<AddStoreHouseActivity>(shadowOf(manager).nextStartedActivityForResult.intent)
        // the photo: picked from the device's pictures, compressed and uploaded
        val picture = photo("yard.jpg")
        click(add, R.id.add_sh_icon_iv)
        pickFromDevice(add, picture)
        // Waiting first for the upload request and the loading dialog to be seen keeps the
        // following wait from passing before the upload has begun, when no dialog is showing yet
        // either.
        idle { server.requests().any { it.startsWith("file/api/file/ossRoleResponse") } && add.isShowDialog() }
        // The upload is given up to 20 seconds; the closed dialog marks its end.
        idle(20_000) { !add.isShowDialog() }
        type(add, R.id.add_sh_name_et, "North yard")
        type(add, R.id.add_sh_desc_et, "Bonded, 40 places")
        // the address: the map screen's Baidu search answers empty here, it hands back the point the user picks
        click(add, R.id.add_sh_address_btn)
        val mapRequest = shadowOf(add).nextStartedActivityForResult.intent
        assertEquals(CompanyAddressSearchActivity::class.java.name, mapRequest.component!!.className)
        // The test answers the map screen itself: the returned ViewModel carries a name, the
        // address line, coordinates and the region code 310115. The region code reappears as
        // regionId on the saved storehouse.
        shadowOf(add).receiveResult(mapRequest, Activity.RESULT_OK, Intent().putExtra(CompanyAddressSearchActivity.INTENT_KEY_RESULT,
            CompanyAddressSearchAdapter.ViewModel("Yard gate", "8 Harbour Road", 31.35, 121.60, "310115")))
        assertEquals("8 Harbour Road", add.findViewById<EditText>(R.id.add_sh_address_et).text.toString())
        // the tree: a hall, opened, with a shelf under it
        val tree = add.findViewById<View>(R.id.add_sh_child_recycler)
        // With no hall open, the add button adds a top-level hall, so the tree then has exactly
        // one row.
        click(add, R.id.add_sh_add_child_btn)
        val hall = rows(tree).single()
        hall.findViewById<EditText>(R.id.item_add_sb_name_et).setText("Hall A")
        // Clicking the hall's icon opens it, and from then on the same add button adds nodes under
        // the hall; the two clicks below make two shelves inside it.
        hall.findViewById<View>(R.id.item_add_sb_icon).performClick()
        click(add, R.id.add_sh_add_child_btn)
        click(add, R.id.add_sh_add_child_btn)
        // The shelves are rows of the hall's own nested list, so that inner RecyclerView is laid
        // out and read separately.
        val shelves = rows(rows(tree).single().findViewById(R.id.item_add_sb_recycler))
        shelves.zip(listOf("Shelf 1", "Shelf 2")).forEach { (shelf, name) -> shelf.findViewById<EditText>(R.id.item_add_sb_name_et).setText(name) }
        // the form's controls, the hall's opener, and the later shelf with its Edit and Delete can each be scrolled into the window
        (listOf(R.id.add_sh_icon_iv, R.id.add_sh_address_btn, R.id.add_sh_add_child_btn, R.id.monitor_order_detail_confirm_btn).map { add.findViewById<View>(it) } +
            rows(tree).single().findViewById<View>(R.id.item_add_sb_icon) +
            shelves.last().let { listOf(it, it.findViewById(R.id.item_add_sb_edit_btn), it.findViewById(R.id.item_add_sb_del_btn)) }).forEach { assertTrue(reachable(it)) }
        report("w2-add-storehouse", add)
        // Confirming sends the storehouse with its tree; the screen finishing marks that the save
        // came back.
        click(add, R.id.monitor_order_detail_confirm_btn)
        idle { add.isFinishing }
        val house = server.rows("storehouse/api/shStorehouse").single()
        // For a tree of one hall with two shelves the saved totalCount is expected to be 2, and
        // the region code is the one from the map result.
        assertEquals(listOf("North yard", "Bonded, 40 places", "8 Harbour Road", "310115", "2"),
            listOf("storehouseName", "storehouseDesc", "address", "regionId", "totalCount").map { house.get(it).asString })
        // The photo path saved on the storehouse must name a stored object with content, which
        // shows that the compressed picture was uploaded, not just referenced.
        assertTrue(server.`object`(house.get("storehousePhoto").asString)!!.isNotEmpty())
        val locations = server.rows("storehouse/api/shSl")
        val hallRow = locations.single { it.get("slName").asString == "Hall A" }
        // The shelf's pslId equals the hall's slId, so the tree is saved as parent links between
        // location rows.
        assertEquals(hallRow.get("slId").asString, locations.single { it.get("slName").asString == "Shelf 1" }.get("pslId").asString)
    }

    /**
     * Saving with a name but no picture gives a toast built from two resource strings, and no add
     * request reaches the server.
     */
    @Test
    fun aPictureIsAskedForFirst() {
        val manager = menu<StoreHouseManagerActivity>("STOREHOUSE_MANAGER")
        tap(manager.window.decorView, manager.getString(R.string.add))
        val add = start<AddStoreHouseActivity>(shadowOf(manager).nextStartedActivityForResult.intent)
        type(add, R.id.add_sh_name_et, "North yard")
        click(add, R.id.monitor_order_detail_confirm_btn)
        // Toasts are shown through the looper, so the test waits for one to be counted before
        // reading it.
        idle { org.robolectric.shadows.ShadowToast.shownToastCount() > 0 }
        assertEquals(add.getString(R.string.need_select_any) + add.getString(R.string.warehouse_picture), lastToast())
        // No add request was sent, so the check happens on the device before anything goes out.
        assertTrue(server.requests().none { it.startsWith("storehouse/api/shStorehouse/add") })
    }

    /**
     * A hall is opened and then deleted. The add button must then add a fresh top-level hall, not
     * a node under the removed one.
     */
    @Test
    fun anOpenHallDeletedThenAddMakesANewHall() {
        val manager = menu<StoreHouseManagerActivity>("STOREHOUSE_MANAGER")
        tap(manager.window.decorView, manager.getString(R.string.add))
        val add = start<AddStoreHouseActivity>(shadowOf(manager).nextStartedActivityForResult.intent)
        val tree = add.findViewById<View>(R.id.add_sh_child_recycler)
        // a hall, opened, then deleted
        click(add, R.id.add_sh_add_child_btn)
        rows(tree).single().findViewById<View>(R.id.item_add_sb_icon).performClick()
        rows(tree).single().findViewById<View>(R.id.item_add_sb_del_btn).performClick()
        confirm()
        // The delete is confirmed in a dialog and the row goes away through the adapter, so the
        // test waits rather than checking at once.
        idle { rows(tree).isEmpty() }
        // the add button makes a new hall, not a node under the deleted one
        click(add, R.id.add_sh_add_child_btn)
        idle { rows(tree).size == 1 }
    }

    /**
     * A storehouse is added through the API with two halls, one of them holding a shelf. Goods and
     * check tasks are seeded and linked to it by the id the add returns.
     */
    @Test
    fun aStorehouseShowsItsTreeGoodsAndCheckTasks() {
        val home = start<HomeActivity>(login())
        // uploaded answers the stored paths of the picture. Keeping what follows the last /upload/
        // and putting upload/ in front turns, for example, x/upload/a.png into upload/a.png, the
        // form the storehouse row stores.
        val photo = "upload/" + uploaded(home, photo("yard.png", emptyMap())).single().substringAfterLast("/upload/")
        val id = json(send("storehouse/api/shStorehouse/add", """{"storehouseName":"North yard","storehouseDesc":"Bonded","address":"8 Harbour Road",
            "storehousePhoto":"$photo","slList":[{"slName":"Hall A","child":[{"slName":"Shelf 1","child":[]}]},{"slName":"Hall B","child":[]}]}""")).get("data").asString
        // Two goods rows with different storeStatus values are seeded, so the default tab and the
        // near-deadline tab each show a different company.
        server.rows("storehouse/api/shSlGoods").add(json("""{"slGoodsId":1,"slId":7,"slName":"Shelf 1","storehouseId":"$id","storeStatus":"B","companyName":"Lanxin Trading","slGoodsSurplus":12}"""))
        server.rows("storehouse/api/shSlGoods").add(json("""{"slGoodsId":2,"slId":8,"slName":"Hall B","storehouseId":"$id","storeStatus":"T","companyName":"Haida Foods","slGoodsSurplus":5}"""))
        server.rows("storehouse/api/shStock").add(json("""{"goodsId":"g1","goodsName":"Frozen shrimp","hsId":"0306171100","voCount":"12"}"""))
        server.rows("storehouse/api/shCheck").add(json("""{"checkId":"c1","storehouseId":"$id","checkStatus":"I","createTime":"2026-12-16 09:00:00"}"""))
        server.rows("storehouse/api/shCheck").add(json("""{"checkId":"c2","storehouseId":"$id","checkStatus":"F","createTime":"2026-12-10 09:00:00"}"""))
        // Here the menu jump is made by hand because Home was needed first for the upload; it uses
        // the SH_STORE code.
        AppCommonMenuJumpManager.jump2Any("SH_STORE", null, home as AppActivity, null)
        val manager = start<StoreHouseManagerActivity>(next(home)!!)
        val list = manager.findViewById<View>(R.id.store_house_manager_recycler)
        idle { listTexts(list).contains("North yard") }
        tap(list, manager.getString(R.string.storehouse_details))
        val detail = start<StoreHouseDetailActivity>(next(manager)!!)
        val tree = detail.findViewById<View>(R.id.sh_detail_sh_recycler)
        idle { listTexts(tree).contains("Hall B") }
        // Only the two top-level halls are listed, each showing 0%; Shelf 1 under Hall A does not
        // appear at this level.
        assertEquals(listOf("Hall A", "0%", "Hall B", "0%"), listTexts(tree))
        val goods = detail.findViewById<View>(R.id.sh_detail_goods_recycler)
        idle { listTexts(goods).contains("Lanxin Trading") }
        tap(detail.findViewById(R.id.sh_detail_tab_view), detail.getString(R.string.near_deadline))
        idle { listTexts(goods).contains("Haida Foods") }
        // After the tab switch the row shows the seeded location, the status label and the surplus
        // of 5.
        assertTrue(listTexts(goods).containsAll(listOf("Hall B", detail.getString(R.string.near_deadline), "5")))
        assertTrue(!listTexts(goods).contains("Lanxin Trading"))
        // the header photo keeps its height; the tabs, a goods row, the later locations and the buttons can each be scrolled into the window
        val header = detail.findViewById<android.widget.ImageView>(R.id.store_house_detail_iv)
        idle { header.drawable != null }
        // The limit is 180 dp turned into pixels; at density 2, for example, the header may be at
        // most 360 pixels tall.
        assertTrue(reachable(header) && header.height <= 180 * detail.resources.displayMetrics.density)
        (listOf(R.id.sh_detail_tab_view, R.id.sh_detail_goods_view, R.id.sh_detail_check_task_view).map { detail.findViewById<View>(it) } +
            listOf(rows(goods).first(), rows(tree).last())).forEach { assertTrue(reachable(it)) }
        // the goods in stock
        tap(detail.window.decorView, detail.getString(R.string.storehouse_goods))
        // Each tap opens the next screen from detail, and next(detail) takes the latest one.
        val stock = start<StoreHouseGoodsActivity>(next(detail)!!)
        idle { listTexts(stock.findViewById(R.id.sh_goods_recycler)).contains("Frozen shrimp") }
        // the check tasks
        tap(detail.window.decorView, detail.getString(R.string.storehouse_check_tasks))
        val checks = start<StoreHouseCheckTaskActivity>(next(detail)!!)
        // The open check task is listed by its creation time, with the count_timeing label.
        idle { listTexts(checks.window.decorView).contains("2026-12-16 09:00:00") }
        assertTrue(listTexts(checks.window.decorView).contains(checks.getString(R.string.count_timeing)))
        // each tab asks for its own status: the completed tab lists the completed check alone
        tap(checks.findViewById(R.id.sh_check_task_tab_view), checks.getString(R.string.completed))
        val pager = checks.findViewById<ViewPager>(R.id.sh_check_task_view_pager)
        // The completed tab is page 3 of the pager, and the test waits for the page change before
        // reading that page.
        idle { pager.currentItem == 3 }
        // The adapter's showFragment is the page now shown. requireView throws if that fragment
        // has no view yet.
        val completed = (pager.adapter as FragmentPagerAdapter<*>).showFragment.requireView()
        idle { listTexts(completed).contains("2026-12-10 09:00:00") }
        assertTrue(!listTexts(completed).contains("2026-12-16 09:00:00"))
    }

    /**
     * Two companies with different labelType values, one port and two transport orders with
     * transStatus 6 and 3 are seeded; the pickers must offer only the storehouse company and the
     * order with status 6.
     */
    @Test
    fun applyForInbound() {
        server.rows("user/api/ucCompany").add(json("""{"companyId":"c9","company":"Harbour Storage","labelType":"FR_SH","approveStatus":"4"}"""))
        server.rows("user/api/ucCompany").add(json("""{"companyId":"c8","company":"Road Haulage","labelType":"TS","approveStatus":"4"}"""))
        server.rows("order/api/bs").add(json("""{"code":"CNSHA","name":"Shanghai","type":"CUS_PORT_IN"}"""))
        val list = menu<StoreHouseInOrOutActivity>("SH_IN")
        // Orders are seeded for the logged-in user's id, so the order picker, which lists this
        // user's orders, includes them.
        val me = UserInfoManager.getUserInfo()!!.userId
        server.rows("order/api/tsOrder").add(json("""{"orderId":"t1","orderNo":"TS20261201","goodsName":"Frozen shrimp","goodsHsId":"0306171100","goodsWeight":20,"boxCount":1,"transStatus":"6","userId":"$me"}"""))
        server.rows("order/api/tsOrder").add(json("""{"orderId":"t2","orderNo":"TS20261202","goodsName":"Steel coil","goodsHsId":"7208100000","goodsWeight":30,"boxCount":2,"transStatus":"3","userId":"$me"}"""))
        tap(list.window.decorView, list.getString(R.string.bsc_apply_in))
        val apply = start<StoreHouseApplyInActivity>(next(list)!!)
        // the transport order that brings the goods (only delivered ones are offered): order number, goods, HS code, weight
        click(apply, R.id.sh_apply_in_selector_local_order_btn)
        // The order list sits in a dialog above the apply screen, so it is found through the
        // newest window holding it.
        idle { dialogRows(R.id.sh_apply_local_order_recycler_view).isNotEmpty() }
        val offered = listTexts(windowWith(R.id.sh_apply_local_order_recycler_view).findViewById(R.id.sh_apply_local_order_recycler_view))
        assertTrue(offered.contains("TS20261201") && !offered.contains("TS20261202"))
        tapDialogRow(R.id.sh_apply_local_order_recycler_view, "TS20261201")
        // The order is first tapped in the list, then this confirm button copies its fields into
        // the form.
        windowWith(R.id.sh_apply_local_order_confirm_btn).findViewById<View>(R.id.sh_apply_local_order_confirm_btn).performClick()
        assertEquals("TS20261201", apply.findViewById<EditText>(R.id.sh_apply_in_order_no_et).text.toString())
        assertEquals("0306171100", apply.findViewById<TextView>(R.id.sh_apply_in_hs_code_tv).text.toString())
        // the storehouse company and the first port
        click(apply, R.id.sh_apply_in_company_view)
        idle { listTexts(windowWith(R.id.dialog_hs_code_recycler_view).findViewById(R.id.dialog_hs_code_recycler_view)).contains("Harbour Storage") }
        // only storehouse companies are offered, not the trucking company
        assertTrue(!listTexts(windowWith(R.id.dialog_hs_code_recycler_view).findViewById(R.id.dialog_hs_code_recycler_view)).contains("Road Haulage"))
        tapDialogRow(R.id.dialog_hs_code_recycler_view, "Harbour Storage")
        assertEquals("Harbour Storage", apply.findViewById<TextView>(R.id.sh_apply_in_sh_company_name_tv).text.toString())
        click(apply, R.id.sh_apply_in_first_port_view)
        idle { listTexts(windowWith(R.id.dialog_hs_code_recycler_view).findViewById(R.id.dialog_hs_code_recycler_view)).contains("Shanghai") }
        tapDialogRow(R.id.dialog_hs_code_recycler_view, "Shanghai")
        assertEquals("Shanghai", apply.findViewById<TextView>(R.id.sh_apply_in_first_port_tv).text.toString())
        // the date, from the date picker
        click(apply, R.id.sh_apply_in_sh_date_view)
        // The date picker is the newest shown window whose texts include its title; pressing its
        // confirm accepts the default date.
        tap(windows().last { it.isShown && visibleTexts(it).contains(apply.getString(R.string.bsc_in_time)) }, apply.getString(R.string.confirm))
        val date = apply.findViewById<TextView>(R.id.sh_apply_in_sh_date_tv).text.toString()
        // Whatever date the picker proposed, the form shows it as four digits, two digits and two
        // digits joined by dashes; the saved releaseDate is compared with this text later.
        assertTrue(date.matches(Regex("\\d{4}-\\d{2}-\\d{2}")))
        // a box and its plate, on the box screen
        click(apply, R.id.sh_apply_in_add_box_view)
        val boxRequest = shadowOf(apply).nextStartedActivityForResult.intent
        // Android hands the screen its extras through a parcel, a copy of the host's box list
        val boxes = start<EditStoreHouseBoxInfoActivity>(android.os.Parcel.obtain().run {
            boxRequest.writeToParcel(this, 0)
            setDataPosition(0)
            Intent.CREATOR.createFromParcel(this)
        })
        // Adding a box makes one empty row, and its box number and plate fields are filled
        // directly.
        click(boxes, R.id.edit_sh_box_info_add_box_view)
        val box = rows(boxes.findViewById(R.id.edit_sh_box_info_box_recycler)).single()
        box.findViewById<EditText>(R.id.item_sh_box_info_box_no_et).setText("MSKU1234565")
        box.findViewById<EditText>(R.id.item_sh_box_info_car_no_et).setText("沪A12345")
        click(boxes, R.id.edit_sh_box_info_add_box_confirm_btn)
        // The box screen's result code and intent are handed to the apply screen, which shows the
        // box after this call.
        shadowOf(apply).receiveResult(boxRequest, shadowOf(boxes).resultCode, shadowOf(boxes).resultIntent)
        assertTrue(listTexts(apply.findViewById(R.id.sh_apply_in_box_recycler)).containsAll(listOf("MSKU1234565", "沪A12345")))
        // the contract, a file from the device, uploaded into its slot
        val contract = photo("contract.jpg")
        val files = apply.findViewById<View>(R.id.sh_apply_in_sender_file_recycler)
        listTexts(files)
        // Tapping the upload entry in the file list starts a picker for a result; the test answers
        // it with the media store uri of the generated JPEG.
        tap(files, apply.getString(R.string.storehouse_upload_file))
        shadowOf(apply).receiveResult(shadowOf(apply).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(contract))
        // Uploading can take up to 20 seconds; the row then shows the file's display name.
        idle(20_000) { listTexts(files).contains("contract.jpg") }
        type(apply, R.id.sh_apply_in_save_day_et, "30")
        type(apply, R.id.sh_apply_in_contact_name_et, "Chen Dong")
        type(apply, R.id.sh_apply_in_contact_phone_et, "13900000001")
        // the form's pickers, a box row, the contract's row and the confirm button can each be scrolled into the window
        (listOf(R.id.sh_apply_in_selector_local_order_btn, R.id.sh_apply_in_company_view, R.id.sh_apply_in_first_port_view, R.id.sh_apply_in_sh_date_view,
            R.id.sh_apply_in_add_box_view, R.id.sh_apply_in_save_day_et, R.id.sh_apply_in_contact_name_et, R.id.sh_apply_in_contact_phone_et,
            R.id.sh_apply_in_confirm_btn).map { apply.findViewById<View>(it) } + listOf(rows(apply.findViewById(R.id.sh_apply_in_box_recycler)).first(), rows(files).first()))
            .forEach { assertTrue(reachable(it)) }
        click(apply, R.id.sh_apply_in_confirm_btn)
        idle { apply.isFinishing }
        val stored = server.rows("storehouse/api/shRelease").single()
        assertEquals(listOf("TS20261201", "Frozen shrimp", "0306171100", "20", "c9", "Harbour Storage", "CNSHA", "Shanghai", date, "30", "13900000001", "I", "LF"),
            listOf("orderId", "goodsName", "hsCode", "goodsWeight", "storeCompanyId", "storeCompanyName", "portCode", "portName", "releaseDate",
                "releaseDay", "linkPhone", "releaseType", "releaseStatus").map { stored.get(it).asString })
        assertEquals(listOf("MSKU1234565", "沪A12345"), stored.getAsJsonArray("boxVehicleList").single().asJsonObject.let { box -> listOf("boxNo", "licensePlate").map { box.get(it).asString } })
    }

    /**
     * With nothing filled in, confirming reports the contact information first and sends no
     * application.
     */
    @Test
    fun aContactPhoneIsAskedFor() {
        val list = menu<StoreHouseInOrOutActivity>("SH_IN")
        tap(list.window.decorView, list.getString(R.string.bsc_apply_in))
        val apply = start<StoreHouseApplyInActivity>(next(list)!!)
        click(apply, R.id.sh_apply_in_confirm_btn)
        idle { org.robolectric.shadows.ShadowToast.shownToastCount() > 0 }
        assertEquals(apply.getString(R.string.need_input_any) + apply.getString(R.string.contact_information), lastToast())
        assertTrue(server.requests().none { it.startsWith("storehouse/api/shRelease/add") })
    }

    /**
     * An order picked before its list is reloaded must not stay picked: confirming afterwards
     * gives the unselected toast and leaves the order number empty.
     */
    @Test
    fun anOrderPickedBeforeAReloadIsAskedForAgain() {
        val list = menu<StoreHouseInOrOutActivity>("SH_IN")
        val me = UserInfoManager.getUserInfo()!!.userId
        server.rows("order/api/tsOrder").add(json("""{"orderId":"t1","orderNo":"TS20261201","goodsName":"Frozen shrimp","goodsWeight":20,"boxCount":1,"transStatus":"6","userId":"$me"}"""))
        server.rows("order/api/tsOrder").add(json("""{"orderId":"t2","orderNo":"TS20261202","goodsName":"Steel coil","goodsWeight":30,"boxCount":2,"transStatus":"6","userId":"$me"}"""))
        tap(list.window.decorView, list.getString(R.string.bsc_apply_in))
        val apply = start<StoreHouseApplyInActivity>(next(list)!!)
        click(apply, R.id.sh_apply_in_selector_local_order_btn)
        idle { dialogRows(R.id.sh_apply_local_order_recycler_view).isNotEmpty() }
        tapDialogRow(R.id.sh_apply_local_order_recycler_view, "TS20261202")
        // the first order leaves the list, then the user pulls the list to reload it
        server.rows("order/api/tsOrder").removeIf { it.get("orderId").asString == "t1" }
        windowWith(R.id.sh_apply_local_order_refresh_layout).findViewById<com.scwang.smart.refresh.layout.SmartRefreshLayout>(R.id.sh_apply_local_order_refresh_layout).autoRefresh()
        // The wait holds until the reloaded list shows t2 and no longer shows t1, so the confirm
        // below runs against the reloaded list.
        idle { listTexts(windowWith(R.id.sh_apply_local_order_recycler_view).findViewById(R.id.sh_apply_local_order_recycler_view)).let { it.contains("TS20261202") && !it.contains("TS20261201") } }
        windowWith(R.id.sh_apply_local_order_confirm_btn).findViewById<View>(R.id.sh_apply_local_order_confirm_btn).performClick()
        idle { org.robolectric.shadows.ShadowToast.shownToastCount() > 0 }
        assertEquals(apply.getString(R.string.unselected), lastToast())
        assertEquals("", apply.findViewById<EditText>(R.id.sh_apply_in_order_no_et).text.toString())
    }

    /**
     * An application sent through the API shows in the inbound list as RI plus its id. Its screen
     * opens read-only, with the confirm button hidden and the goods field disabled, and leads to
     * its flow.
     */
    @Test
    fun anApplicationAndItsFlow() {
        val home = start<HomeActivity>(login())
        val id = application("Frozen shrimp")
        val list = menu<StoreHouseInOrOutActivity>("SH_IN", home)
        val rows = list.findViewById<View>(R.id.sh_in_or_out_recycler_view)
        idle { listTexts(rows).contains("RI$id") }
        tap(rows, "RI$id")
        val view = start<StoreHouseApplyInActivity>(next(list)!!)
        // The status text is filled only after the details load, so the test waits for it before
        // reading the fields.
        idle { view.findViewById<TextView>(R.id.sh_apply_in_status_tv).text.isNotEmpty() }
        assertEquals(listOf("待创建核验单", "Frozen shrimp", "Harbour Storage", "13900000001"),
            listOf(R.id.sh_apply_in_status_tv, R.id.sh_apply_in_goods_name_et, R.id.sh_apply_in_sh_company_name_tv, R.id.sh_apply_in_contact_phone_et)
                .map { view.findViewById<TextView>(it).text.toString() })
        assertTrue(!view.findViewById<View>(R.id.sh_apply_in_confirm_btn).isShown)
        assertTrue(!view.findViewById<EditText>(R.id.sh_apply_in_goods_name_et).isEnabled)
        assertTrue(listTexts(view.findViewById(R.id.sh_apply_in_box_recycler)).contains("MSKU1234565"))
        assertTrue(listTexts(view.findViewById(R.id.sh_apply_in_sender_file_recycler)).contains("contract.pdf"))
        assertTrue(reachable(view.findViewById(R.id.sh_apply_in_flow_tv)))
        // its flow: the step it waits at, then the ones to come
        click(view, R.id.sh_apply_in_flow_tv)
        val flow = start<StoreHouseApplyInFlowActivity>(next(view)!!)
        val steps = flow.findViewById<View>(R.id.sh_apply_in_flow_recycler)
        idle { listTexts(steps).isNotEmpty() }
        // Blank texts are dropped; before show all, the flow lists the current step and the next
        // one only.
        assertEquals(listOf("待创建核验单", "待申报"), listTexts(steps).filter { it.isNotBlank() })
        click(flow, R.id.sh_apply_in_flow_show_all_btn)
        // Show all lists the five steps in order, starting with the two shown before.
        assertEquals(listOf("待创建核验单", "待申报", "待入库", "入库中", "已入库"), listTexts(steps).filter { it.isNotBlank() })
        // the last step can be scrolled into the window
        assertTrue(reachable(rows(steps).last()))
    }

    /**
     * Two applications are sent, and the second is set on the server to status IH with weight
     * 12.5; the in-progress tab must list it alone.
     */
    @Test
    fun myApplicationsByStatus() {
        val home = start<HomeActivity>(login())
        val waiting = application("Frozen shrimp")
        val storing = application("Steel coil")
        server.rows("storehouse/api/shRelease").single { it.get("releaseId").asString == storing }.addProperty("releaseStatus", "IH")
        server.rows("storehouse/api/shRelease").single { it.get("releaseId").asString == storing }.addProperty("goodsWeight", "12.5")
        val list = menu<StoreHouseInOrOutActivity>("SH_IN", home)
        val rows = list.findViewById<View>(R.id.sh_in_or_out_recycler_view)
        idle { listTexts(rows).containsAll(listOf("RI$waiting", "RI$storing")) }
        // The list has to settle before the tab tap, because a refresh asked for while one still
        // runs is dropped and the tab would keep its old rows.
        settled(list, R.id.sh_in_or_out_refresh_layout)
        tap(list.findViewById(R.id.sh_in_or_out_tab_view), list.getString(R.string.bsc_in_ing))
        idle { listTexts(rows).let { it.contains("RI$storing") && !it.contains("RI$waiting") } }
        // The weight 12.5 is shown as 12 followed by the tonnage unit, and the single default box
        // as 1 followed by the box unit.
        assertTrue(listTexts(rows).containsAll(listOf("RI$storing", "Steel coil", "1" + list.getString(R.string.box_unit), "Harbour Storage", "12" + list.getString(R.string.tonnage))))
        // Every stored application has release type I.
        assertEquals("I", server.rows("storehouse/api/shRelease").map { it.get("releaseType").asString }.distinct().single())
    }

    /**
     * The user owns storehouse company s1, which one member has joined. Approving asks for an
     * e-ledger book, then takes a verifier and confirms, which sets the status to CF. After the
     * list reloads, the same application is declared, which sets the status to IW.
     */
    @Test
    fun approveInboundWithAChecklistThenDeclareIt() {
        val home = start<HomeActivity>(login())
        val id = application("Frozen shrimp")
        send("storehouse/api/shBooks/add", """{"booksName":"Bonded ledger","booksNo":"EB-001","booksDesc":"Hall A"}""")
        // the user runs the storehouse company, which Wang Wei has joined
        server.rows("user/api/ucCompany").add(json("""{"companyId":"s1","company":"North Yard Storage","approveStatus":"4","userId":"${server.rows("user/api/user").single().get("userId").asString}"}"""))
        server.rows("user/api/ucCompany/join").add(json("""{"companyId":"s1","userId":"u77","realName":"Wang Wei","phone":"13900000077","approveStatus":"4"}"""))
        val approvals = menu<StoreHouseApprovalListActivity>("SH_IN_APPLY", home)
        val rows = approvals.findViewById<View>(R.id.sh_approval_list_recycler_view)
        idle { listTexts(rows).contains("RI$id") }
        tap(rows, "RI$id")
        val approveRequest = shadowOf(approvals).nextStartedActivityForResult.intent
        val approve = start<StoreHouseApprovalInActivity>(approveRequest)
        val confirmButton = approve.findViewById<TextView>(R.id.sh_approval_in_confirm_btn)
        // The button's label is set once the application loads; its text tells which action a
        // press will take.
        idle { confirmButton.text.toString() == approve.getString(R.string.create_list_of_verification) }
        // a checklist needs its e-ledger book
        confirmButton.performClick()
        idle { org.robolectric.shadows.ShadowToast.shownToastCount() > 0 }
        assertEquals(approve.getString(R.string.need_select_any) + approve.getString(R.string.electronic_ledger_book), lastToast())
        click(approve, R.id.sh_approval_in_electronic_books_view)
        idle { dialogRows(R.id.sh_selector_electronic_book_recycler_view).isNotEmpty() }
        tapDialogRow(R.id.sh_selector_electronic_book_recycler_view, "EB-001")
        windowWith(R.id.sh_selector_electronic_book_confirm_btn).findViewById<View>(R.id.sh_selector_electronic_book_confirm_btn).performClick()
        assertEquals("EB-001", approve.findViewById<TextView>(R.id.sh_approval_in_electronic_book_tv).text.toString())
        // the verifier, one of the storehouse company's members
        listTexts(approve.findViewById(R.id.sh_approval_in_user_recycler))
        // Verifiers are added from an entry inside the verifier list itself, so that list is laid
        // out first so the entry can be tapped.
        tap(approve.findViewById(R.id.sh_approval_in_user_recycler), approve.getString(R.string.storehouse_pick_verifiers))
        idle { dialogRows(R.id.sh_approval_selector_user_recycler_view).isNotEmpty() }
        tapDialogRow(R.id.sh_approval_selector_user_recycler_view, "Wang Wei")
        windowWith(R.id.sh_approval_selector_user_confirm_btn).findViewById<View>(R.id.sh_approval_selector_user_confirm_btn).performClick()
        assertTrue(listTexts(approve.findViewById(R.id.sh_approval_in_user_recycler)).containsAll(listOf("Wang Wei", "13900000077")))
        // a verifier's, the file's and the box's rows, the ledger book picker and the button can each be scrolled into the window
        (listOf(R.id.sh_approval_in_user_recycler, R.id.sh_approval_in_sender_file_recycler, R.id.sh_approval_in_box_recycler).map { rows(approve.findViewById(it)).first() } +
            listOf(approve.findViewById<View>(R.id.sh_approval_in_electronic_books_view), confirmButton)).forEach { assertTrue(reachable(it)) }
        confirmButton.performClick()
        // The press opens a confirmation dialog, and only confirming sends the approval.
        confirm()
        idle { approve.isFinishing }
        val release = server.rows("storehouse/api/shRelease").single()
        // The release row now has status CF and the chosen book number, and its userVoList holds
        // only the picked member.
        assertEquals(listOf("CF", "EB-001"), listOf("releaseStatus", "booksNo").map { release.get(it).asString })
        assertEquals(listOf("u77", "Wang Wei", "13900000077"), release.getAsJsonArray("userVoList").single().asJsonObject
            .let { user -> listOf("releaseUserId", "releaseUserName", "releasePhone").map { user.get(it).asString } })
        // back on the list, which reloads; the application now waits to be declared
        shadowOf(approvals).receiveResult(approveRequest, shadowOf(approve).resultCode, shadowOf(approve).resultIntent)
        idle { listTexts(rows).contains("待申报") }
        tap(rows, "RI$id")
        val declare = start<StoreHouseApprovalInActivity>(shadowOf(approvals).nextStartedActivityForResult.intent)
        val declareButton = declare.findViewById<TextView>(R.id.sh_approval_in_confirm_btn)
        idle { declareButton.text.toString() == declare.getString(R.string.declaration) }
        assertEquals("EB-001", declare.findViewById<TextView>(R.id.sh_approval_in_electronic_book_tv).text.toString())
        // The declare screen has no book to pick; its press declares at once and finishes the
        // screen.
        declareButton.performClick()
        idle { declare.isFinishing }
        // release is the row object read before the declare. The check expects the server to have
        // changed that same row to IW.
        assertEquals("IW", release.get("releaseStatus").asString)
    }

    /**
     * The outbound menu opens the approval list with the type extra out. Of the two outbound rows,
     * the wait_check tab lists only RO1.
     */
    @Test
    fun theOutboundApplyMenuOpensTheOutboundApprovals() {
        server.rows("storehouse/api/shRelease").add(json("""{"releaseId":"o1","releaseNo":"RO1","releaseType":"O","releaseStatus":"WS"}"""))
        server.rows("storehouse/api/shRelease").add(json("""{"releaseId":"o2","releaseNo":"RO2","releaseType":"O","releaseStatus":"ES"}"""))
        val approvals = menu<StoreHouseApprovalListActivity>("SH_OUT_APPLY")
        assertEquals("out", approvals.intent.getStringExtra("type"))
        val rows = approvals.findViewById<View>(R.id.sh_approval_list_recycler_view)
        idle { listTexts(rows).containsAll(listOf("RO1", "RO2")) }
        // a tab lists the applications of its status alone
        settled(approvals, R.id.sh_approval_list_refresh_layout)
        tap(approvals.findViewById(R.id.sh_in_or_out_approval_tab_view), approvals.getString(R.string.wait_check))
        idle { !listTexts(rows).contains("RO2") }
        settled(approvals, R.id.sh_approval_list_refresh_layout)
        assertEquals(listOf("RO1"), listTexts(rows).filter { it.startsWith("RO") })
    }

    /**
     * A declared application with two boxes becomes an inbound task; its second box opens a screen
     * where two pictures are added through the app's picture screen.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun anInboundTaskOpensABoxThatTakesAPicture() {
        val home = start<HomeActivity>(login())
        val id = application("Frozen shrimp", """[{"boxNo":"MSKU1234565","licensePlate":"沪A12345"},{"boxNo":"TGHU7654321","licensePlate":"沪B54321"}]""")
        // Only the first application is declared; the second, Steel coil, stays undeclared so the
        // tab filter can be seen to exclude it.
        send("storehouse/api/shRelease/declare", """{"releaseId":"$id"}""")
        application("Steel coil")
        val tasks = menu<StoreHouseTaskListActivity>("SH_IN_TASK", home)
        val rows = tasks.findViewById<View>(R.id.sh_task_list_recycler_view)
        idle { listTexts(rows).contains("RI$id") }
        settled(tasks, R.id.sh_task_list_refresh_layout)
        tap(tasks.findViewById(R.id.sh_task_list_tab_view), tasks.getString(R.string.bsc_un_in))
        idle { listTexts(rows).let { it.contains("RI$id") && !it.contains("Steel coil") } }
        tap(rows, "RI$id")
        val task = start<StoreHouseTaskInActivity>(next(tasks)!!)
        val boxes = task.findViewById<View>(R.id.sh_task_in_box_car_recycler_view)
        idle { listTexts(boxes).contains("TGHU7654321") }
        assertEquals("Frozen shrimp", task.findViewById<TextView>(R.id.sh_task_in_goods_name_tv).text.toString())
        // the file's row and the second box's row can be scrolled into the window
        listOf(rows(task.findViewById(R.id.sh_task_in_files_recycler_view)).first(), rows(boxes)[1]).forEach { assertTrue(reachable(it)) }
        report("w8-task-in", task)
        // Index 1 takes the details entry of the second box, whose number and plate the opened
        // screen must show.
        tap(boxes, task.getString(R.string.storehouse_details), 1)
        val box = start<StoreHouseTaskInConfirmActivity>(shadowOf(task).nextStartedActivityForResult.intent)
        assertEquals(listOf("TGHU7654321", "沪B54321"), listOf(R.id.sh_task_in_confirm_box_no_tv, R.id.sh_task_in_confirm_car_no_tv)
            .map { box.findViewById<TextView>(it).text.toString() })
        // a picture of the box, from the device's pictures through the app's picture screen
        val pictures = box.findViewById<View>(R.id.sh_task_in_confirm_picture_recycler_view)
        // At first the picture list has a single cell, the one that starts picking.
        rows(pictures).single().performClick()
        val selectRequest = shadowOf(box).nextStartedActivityForResult
        val select = start<AppSelectPictureActivity>(selectRequest.intent)
        for ((n, name) in listOf("box.jpg", "seal.jpg").withIndex()) {
            click(select, R.id.trans_order_select_pic_from_album_iv)
            pickFromDevice(select, photo(name))
            // The adapter count is the number of pictures plus one: after the first pick (n = 0)
            // it must reach 2, after the second 3. Each wait allows 30 seconds.
            idle(30_000) { select.leftAdapter.count == n + 2 }
        }
        click(select, R.id.trans_order_select_pic_complete_btn)
        // The picture screen's result is passed back by hand; the box screen then shows two
        // pictures plus the add cell, three rows.
        shadowOf(box).receiveResult(selectRequest.intent, shadowOf(select).resultCode, shadowOf(select).resultIntent)
        assertEquals(3, rows(pictures).size)
        // the pictures' cells keep their size, and the cell the user tapped can be scrolled into the window
        val cells = rows(pictures).take(2).map { it.findViewById<android.widget.ImageView>(R.id.item_selector_picture_view) }
        assertTrue(reachable(rows(pictures).first()) && cells.all { loadedWithin(it) })
        report("w8-box", box)
    }

    /**
     * A book is added, edited and deleted. After each change the edit screen's result is handed
     * back to the list, which reloads, and the server's single book row is checked.
     */
    @Test
    fun eLedgerBooksAddEditDelete() {
        val books = menu<StoreHouseElectronicBooksActivity>("ELECTRONIC_BOOKS")
        val list = books.findViewById<View>(R.id.sh_electronic_books_recycler_view)
        tap(books.window.decorView, books.getString(R.string.add))
        val addRequest = shadowOf(books).nextStartedActivityForResult.intent
        val add = start<StoreHouseElectronicBookEditActivity>(addRequest)
        type(add, R.id.sh_electronic_book_edit_name_et, "Bonded ledger")
        type(add, R.id.sh_electronic_book_edit_no_et, "EB-001")
        type(add, R.id.sh_electronic_book_edit_remark_et, "Hall A")
        click(add, R.id.sh_electronic_book_edit_confirm_btn)
        idle { add.isFinishing }
        // Without passing the result back, the list would not reload to show the new book.
        shadowOf(books).receiveResult(addRequest, shadowOf(add).resultCode, shadowOf(add).resultIntent)
        idle { listTexts(list).contains("EB-001") }
        // edit it
        tap(list, books.getString(R.string.storehouse_edit))
        val editRequest = shadowOf(books).nextStartedActivityForResult.intent
        val edit = start<StoreHouseElectronicBookEditActivity>(editRequest)
        assertEquals("Bonded ledger", edit.findViewById<EditText>(R.id.sh_electronic_book_edit_name_et).text.toString())
        type(edit, R.id.sh_electronic_book_edit_name_et, "Bonded ledger 2027")
        click(edit, R.id.sh_electronic_book_edit_confirm_btn)
        idle { edit.isFinishing }
        shadowOf(books).receiveResult(editRequest, shadowOf(edit).resultCode, shadowOf(edit).resultIntent)
        idle { listTexts(list).contains("Bonded ledger 2027") }
        // The edit keeps the number and remark and changes only the name on the same server row.
        assertEquals(listOf("Bonded ledger 2027", "EB-001", "Hall A"),
            listOf("booksName", "booksNo", "booksDesc").map { server.rows("storehouse/api/shBooks").single().get(it).asString })
        // delete it
        tap(list, books.getString(R.string.delete))
        assertTrue(dialogTexts().contains(books.getString(R.string.electronic_ledger_book_del_confirm)))
        confirm()
        idle { server.rows("storehouse/api/shBooks").isEmpty() }
        idle { !listTexts(list).contains("EB-001") }
    }

    @Test
    fun aBookNeedsANameAndANumber() {
        val books = menu<StoreHouseElectronicBooksActivity>("ELECTRONIC_BOOKS")
        tap(books.window.decorView, books.getString(R.string.add))
        val add = start<StoreHouseElectronicBookEditActivity>(shadowOf(books).nextStartedActivityForResult.intent)
        type(add, R.id.sh_electronic_book_edit_name_et, "Bonded ledger")
        click(add, R.id.sh_electronic_book_edit_confirm_btn)
        idle { org.robolectric.shadows.ShadowToast.shownToastCount() > 0 }
        assertEquals(add.getString(R.string.need_input_all), lastToast())
        assertTrue(server.requests().none { it.startsWith("storehouse/api/shBooks/add") })
    }

    @Test
    fun theVehicleQueueDeleteOne() {
        server.rows("storehouse/api/shVehicle").add(json("""{"vehicleId":"v1","licensePlate":"沪A12345","carNo":"沪A12345","carTypeStr":"Container truck"}"""))
        server.rows("storehouse/api/shVehicle").add(json("""{"vehicleId":"v2","licensePlate":"沪B54321","carNo":"沪B54321","carTypeStr":"Flatbed"}"""))
        val cars = menu<StoreHouseCarListActivity>("SH_VEHICLE")
        val list = cars.findViewById<View>(R.id.store_house_car_list_recycler)
        idle { listTexts(list).contains("沪B54321") }
        tap(cars.window.decorView, cars.getString(R.string.delete))
        // nothing picked yet
        click(cars, R.id.store_house_car_list_del_btn)
        idle { org.robolectric.shadows.ShadowToast.shownToastCount() > 0 }
        assertEquals(cars.getString(R.string.select_delete_car), lastToast())
        // The second row is picked, and the confirm dialog names its plate through the format
        // string.
        rows(list)[1].performClick()
        click(cars, R.id.store_house_car_list_del_btn)
        assertTrue(dialogTexts().contains(String.format(cars.getString(R.string.delete_this_car_confirm), "沪B54321")))
        confirm()
        // Only v1 remains on the server, and a window then shows the delete_success text.
        idle { server.rows("storehouse/api/shVehicle").size == 1 }
        assertEquals("v1", server.rows("storehouse/api/shVehicle").single().get("vehicleId").asString)
        idle { dialogTexts().contains(cars.getString(R.string.delete_success)) }
        assertTrue(!listTexts(list).contains("沪B54321"))
    }
}
