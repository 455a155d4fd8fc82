package com.tl.siwalu

import android.Manifest
import android.app.Activity
import android.content.ContentValues
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.google.gson.JsonArray
import com.tl.siwalu.address.adapter.CompanyAddressSearchAdapter
import com.tl.siwalu.common_module.ui.AppSelectPictureActivity
import com.tl.siwalu.common_module.ui.AppSelectVideoActivity
import com.tl.siwalu.entity.AppMenu
import com.tl.siwalu.order.ui.AddEntrustMonitorActivity
import com.tl.siwalu.order.ui.MonitorDetailActivity
import com.tl.siwalu.order.ui.MonitorListActivity
import com.tl.siwalu.order.ui.MonitorOrderBoxInfoActivity
import com.tl.siwalu.order.ui.VerifyGoodsBoxEditErrorActivity
import com.tl.siwalu.order.ui.VerifyGoodsBoxListActivity
import com.tl.siwalu.order.ui.VerifyGoodsPreviewActivity
import com.tl.siwalu.order.ui.VerifyGoodsStartActivity
import com.tl.siwalu.ui.activity.BrowserActivity
import com.tl.siwalu.order.ui.MonitorCameraDetailActivity
import com.tl.siwalu.order.ui.MonitorOrderActivity
import com.tl.siwalu.order.ui.MonitorOrderDetailActivity
import com.tl.siwalu.trans_order.ui.InputCameraNumberActivity
import com.tl.siwalu.trans_order.ui.ScanCameraNumberActivity
import com.tl.siwalu.ui.activity.HomeActivity
import com.tl.siwalu.utils.AppCommonMenuJumpManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.Assert.assertArrayEquals
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.fakes.FakeMediaProvider
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import xyz.doikki.videocontroller.component.PrepareView
import xyz.doikki.videoplayer.player.BaseVideoView
import java.util.concurrent.TimeUnit

/** Inspections (checker and entrusting side), their cameras, and the container checks of an order. */
class InspectionJobsTest : AppTest() {

    /**
     * A getter rather than a stored list, so every read asks the server again and sees rows added
     * or changed since the last read.
     */
    private val checks get() = server.rows("order/api/tsOrderCheck")

    /** An inspection as the entrusting side leaves it in the server's store, in the given status. */
    private fun inspection(status: String): JsonObject = JsonObject().apply {
        // These ids line up with the rest of the file: detail() opens 7001, and the containers,
        // the add screen and the entrusting list all use order 6001.
        addProperty("orderCheckId", "7001")
        addProperty("orderId", "6001")
        addProperty("checkStatus", status)
        addProperty("goodsName", "钢卷")
        addProperty("address", "天津港东疆码头")
        addProperty("checkTime", "2024-05-01")
        // The entrust name and phone are stored as the entrusting side would leave them, so the
        // detail screens have contact rows to show.
        addProperty("entrustName", "李四")
        addProperty("entrustPhone", "13900000000")
        addProperty("checkTypeStr", "装货监装")
        // The row goes into the store as soon as it is built, so a second call in one test would
        // leave two rows, and status() would then throw.
        checks.add(this)
    }

    /**
     * single() throws on zero rows or on more than one, so every test that reads the status seeds
     * exactly one inspection.
     */
    private fun status() = checks.single().get("checkStatus").asString

    /** The row views a list shows, once laid out. */
    private fun rows(list: RecyclerView): List<View> {
        // Lets queued adapter updates and posted work run first; otherwise a freshly filled
        // adapter could still show no children.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
        // Width is fixed at 1080 px and height is capped at 4000 px. A RecyclerView only creates
        // children for the space it is given, so rows below that cap are not returned.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST))
        list.layout(0, 0, 1080, list.measuredHeight)
        // Only the children attached after this layout are returned. An empty adapter gives an
        // empty list, which is the condition the idleUntil polls in the tests wait on.
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    /** Whether the user sees the whole of a list's row (the last for -1) once scrolled to it, as the screen lays the list out. */
    private fun rowInWindow(list: RecyclerView, index: Int = 0): Boolean {
        // Unlike rows(), this does not measure by hand. It asks for a normal layout pass so the
        // list sits where the screen itself puts it.
        list.requestLayout()
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
        // A negative index counts from the end: -1 with five children picks child 4. An index out
        // of range makes getChildAt return null, and the == true check turns that into false.
        return list.getChildAt(if (index < 0) list.childCount + index else index)?.let { reachable(it) } == true
    }

    /** Lets the success tip on top close itself, until the screen has finished. */
    private fun tipClosesUntilFinished(activity: Activity) =
        idleUntil { ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); activity.isFinishing }

    /** The checker's inspection screen, opened as the list opens it, after a login. */
    private fun detail(status: String): MonitorOrderDetailActivity {
        // Login comes first, because seeding only after HomeActivity is up matches the order the
        // other tests use.
        start<HomeActivity>(login())
        inspection(status)
        // The id extra must match the seeded inspection's orderCheckId, or the screen loads
        // nothing.
        val detail = start<MonitorOrderDetailActivity>(Intent(RuntimeEnvironment.getApplication(), MonitorOrderDetailActivity::class.java)
            .putExtra(MonitorOrderDetailActivity.INTENT_KEY_ID, "7001"))
        // Returns only after the screen has fetched its data, so callers can read the detail and
        // tap buttons that depend on it.
        idleUntil { detail.data != null }
        return detail
    }

    /**
     * Status W is listed with the unstart label, and a tap on the row opens the checker's detail
     * with the inspection id.
     */
    @Test
    fun theCheckersListShowsTheInspectionsAndOpensOne() {
        val home = start<HomeActivity>(login())
        inspection("W")
        // Opens the list the way the home menu entry does. next(home) then yields the intent that
        // jump started, which is started by hand.
        AppCommonMenuJumpManager.jump2Any(AppMenu.CHECK_ORDER.name, null, home, null)
        val list = start<MonitorOrderActivity>(next(home)!!)
        val recycler = list.findViewById<RecyclerView>(R.id.monitor_order_recycler_view)
        // the list refreshes itself when it opens (a short animation first)
        idleUntil { rows(recycler).isNotEmpty() }
        val row = rows(recycler).first()
        assertEquals("钢卷", row.findViewById<TextView>(R.id.monitor_order_goods_name_tv).text.toString())
        assertEquals(list.getString(R.string.unstart), row.findViewById<TextView>(R.id.monitor_order_status_tv).text.toString())
        row.performClick()
        val opened = next(list)!!
        assertEquals(MonitorOrderDetailActivity::class.java.name, opened.component!!.className)
        // The id travels under the literal key orderCheckId, which the test checks as it stands.
        assertEquals("7001", opened.getStringExtra("orderCheckId"))
    }

    @Test
    fun theCheckerEntersNameAndPhoneThenStartsAndEnds() {
        val detail = detail("N")
        type(detail, R.id.monitor_order_detail_check_user_tv, "王五")
        type(detail, R.id.monitor_order_detail_check_phone_et, "13700000000")
        click(detail, R.id.monitor_order_detail_confirm_btn)
        tipClosesUntilFinished(detail)
        assertEquals(Activity.RESULT_OK, shadowOf(detail).resultCode)
        // The row written back holds both the new status and the typed checker name.
        assertEquals("W", status())
        assertEquals("王五", checks.single().get("checkName").asString)

        // Reopening with the same intent gives a new screen that reloads the row, now in status W.
        val again = start<MonitorOrderDetailActivity>(detail.intent)
        idleUntil { again.data?.checkStatus == "W" }
        click(again, R.id.monitor_order_detail_start_btn)
        confirmDialog()
        idleUntil { again.data?.checkStatus == "I" }
        // Once running, the same start button is relabelled with the end_monitoring text, and the
        // next tap on it ends the inspection.
        assertEquals(again.getString(R.string.end_monitoring), again.findViewById<TextView>(R.id.monitor_order_detail_start_btn).text.toString())
        // while it runs, the photo and video grids and the End button lie inside the window
        for (id in listOf(R.id.monitor_order_detail_images_recycler, R.id.monitor_order_detail_video_recycler, R.id.monitor_order_detail_start_btn)) {
            assertTrue(inWindow(again.findViewById(id)))
        }
        report("k2-running", again)
        click(again, R.id.monitor_order_detail_start_btn)
        confirmDialog()
        idleUntil { again.data?.checkStatus == "F" }
        // Status F is shown with the completed label.
        assertEquals(again.getString(R.string.completed), again.findViewById<TextView>(R.id.monitor_order_detail_status_tv).text.toString())
        // a finished inspection takes no more cameras
        assertFalse(again.findViewById<View>(R.id.monitor_order_detail_bind_camera_input_view).isShown)
        assertFalse(again.findViewById<View>(R.id.monitor_order_detail_bind_camera_scan_view).isShown)
    }

    @Test
    fun anEmptyCheckerNameIsRefused() {
        // With no checker name typed, confirm shows a toast made of need_input_any followed by
        // monitoring_user_info, and no edit request reaches the server.
        val detail = detail("N")
        click(detail, R.id.monitor_order_detail_confirm_btn)
        idleUntil { ShadowToast.getLatestToast() != null && lastToast() == detail.getString(R.string.need_input_any) + detail.getString(R.string.monitoring_user_info) }
        assertTrue(server.requests().none { it.startsWith("order/api/tsOrderCheck/edit") })
    }

    @Test
    fun theCheckerRefusesTheInspection() {
        // The cancel button plus its confirmation refuses a new inspection, and the stored status
        // becomes R.
        val detail = detail("N")
        click(detail, R.id.monitor_order_detail_cancel_btn)
        confirmDialog()
        tipClosesUntilFinished(detail)
        assertEquals("R", status())
    }

    /** A file in the device's media store, which the system picker lists. */
    private fun deviceFile(collection: Uri, name: String, mime: String, bytes: ByteArray): Uri {
        // Needs a provider registered for MediaStore.AUTHORITY first, as the tests do with
        // FakeMediaProvider. If insert returns no uri, the !! fails the test.
        val resolver = RuntimeEnvironment.getApplication().contentResolver
        val uri = resolver.insert(collection, ContentValues().apply {
            put(MediaStore.MediaColumns.DISPLAY_NAME, name)
            put(MediaStore.MediaColumns.MIME_TYPE, mime)
        })!!
        // The bytes are written after the insert, under the uri the provider handed out; use
        // closes the stream even if the write fails.
        resolver.openOutputStream(uri)!!.use { it.write(bytes) }
        return uri
    }

    @Test
    fun photosAndVideosAreUploadedAndAPhotoDeleted() {
        val detail = detail("I")
        // Registers the fake media store before deviceFile inserts into it.
        Robolectric.setupContentProvider(FakeMediaProvider::class.java, MediaStore.AUTHORITY)
        // A patterned payload so the stored object can be compared byte for byte. Index 40 gives
        // 280, which wraps to 24 as a byte.
        val photoBytes = ByteArray(3000) { (it * 7).toByte() }
        val photo = deviceFile(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "goods.jpg", "image/jpeg", photoBytes)
        val images = detail.findViewById<RecyclerView>(R.id.monitor_order_detail_images_recycler)
        // The last tile in the photo grid is the add tile; tapping it opens the device picker.
        rows(images).last().performClick()
        pickFromDevice(detail, photo)
        waitFor { detail.imagesAdapter.data.size == 1 }
        // The upload leaves exactly one image row, tied to inspection 7001.
        val image = server.rows("order/api/tsOrderCheck/img").single()
        assertEquals("7001", image.get("orderCheckId").asString)
        // The object stored at the row's url must equal the picked bytes, which shows the file was
        // uploaded unchanged.
        assertArrayEquals(photoBytes, server.`object`(image.get("url").asString))

        val videoBytes = ByteArray(5000) { (it * 3).toByte() }
        val video = deviceFile(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "loading.mp4", "video/mp4", videoBytes)
        rows(detail.findViewById(R.id.monitor_order_detail_video_recycler)).last().performClick()
        pickFromDevice(detail, video)
        waitFor { detail.videoAdapter.data.size == 1 }
        // The video goes through the same path, with its own row and its own payload.
        assertArrayEquals(videoBytes, server.`object`(server.rows("order/api/tsOrderCheck/video").single().get("url").asString))

        // one delete button a tile: on the photo, none on the add tile
        val tiles = rows(images)
        assertFalse(tiles.last().findViewById<View>(R.id.item_add_image_delete_btn).isShown)
        assertFalse(visibleTexts(tiles.last()).contains(detail.getString(R.string.delete)))
        // The first tile is the uploaded photo. Its delete button, once confirmed, removes the
        // image row on the server.
        tiles.first().findViewById<View>(R.id.item_add_image_delete_btn).performClick()
        confirmDialog()
        idleUntil { server.rows("order/api/tsOrderCheck/img").isEmpty() }
    }

    /** The number screen the detail screen opened: the user types a number, looks it up and binds it. */
    private fun typeAndBind(input: InputCameraNumberActivity, number: String?) {
        // A null number means the scan screen already passed the number in, so nothing is typed or
        // submitted.
        if (number != null) {
            type(input, R.id.input_trans_order_camera_content_et, number)
            click(input, R.id.input_trans_order_camera_submit_btn)
        }
        // Waits for the lookup result, which swaps the entry field for the camera's stream.
        idleUntil { input.cameraInfo != null }
        // the camera's stream and the bind button take the place of the number entry
        assertTrue(inWindow(input.videoView!!))
        assertTrue(inWindow(input.findViewById(R.id.scan_camera_response_complete_btn)))
        assertFalse(input.findViewById<View>(R.id.input_trans_order_camera_content_et).isShown)
        report("k3-camera", input)
        // The label is the bind string, a full-width colon, then the number the lookup returned.
        assertEquals(input.getString(R.string.bind) + "：CAM0001", input.findViewById<TextView>(R.id.scan_camera_response_number_tv).text.toString())
        click(input, R.id.scan_camera_response_complete_btn)
        // The bind button finishes the screen. The caller must forward its result to whichever
        // screen opened it.
        assertTrue(input.isFinishing)
    }

    @Test
    fun bindACameraByItsNumber() {
        // A running inspection (I) offers both the type-in and the scan way to bind a camera.
        val detail = detail("I")
        assertTrue(inWindow(detail.findViewById(R.id.monitor_order_detail_bind_camera_input_view)))
        click(detail, R.id.monitor_order_detail_bind_camera_input_view)
        // The number screen was only recorded as requested, so the test starts it from the
        // recorded intent.
        val request = shadowOf(detail).nextStartedActivityForResult
        val input = start<InputCameraNumberActivity>(request.intent)
        typeAndBind(input, "CAM0001")
        // Handing the number screen's result back makes the detail bind the camera, which then
        // shows as one row in its camera list.
        shadowOf(detail).receiveResult(request.intent, shadowOf(input).resultCode, shadowOf(input).resultIntent)
        idleUntil { detail.bindCameraAdapter.count == 1 }
        // The camera row stores the bound number and the inspection id.
        assertEquals("CAM0001", server.rows("order/api/tsOrderCheck/camera").single().get("cameraNo").asString)
        assertEquals("7001", server.rows("order/api/tsOrderCheck/camera").single().get("orderCheckId").asString)
    }

    @Test
    fun bindACameraByScanningItsCode() {
        val detail = detail("I")
        // The camera permission is granted before the tap, so the scan screen can open.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        click(detail, R.id.monitor_order_detail_bind_camera_scan_view)
        val scanRequest = shadowOf(detail).nextStartedActivityForResult
        val scan = start<ScanCameraNumberActivity>(scanRequest.intent)
        // the code the camera decodes
        scan.onScanResultCallback(com.google.zxing.Result("CAM0001", null, null, null))
        // The scan screen forwards the decoded number to the number screen, opened for a result.
        val inputRequest = shadowOf(scan).nextStartedActivityForResult
        val input = start<InputCameraNumberActivity>(inputRequest.intent)
        typeAndBind(input, null)
        // Results return in two hops: the number screen's result goes to the scan screen, which
        // finishes, and then its own result goes to the detail.
        shadowOf(scan).receiveResult(inputRequest.intent, shadowOf(input).resultCode, shadowOf(input).resultIntent)
        assertTrue(scan.isFinishing)
        shadowOf(detail).receiveResult(scanRequest.intent, shadowOf(scan).resultCode, shadowOf(scan).resultIntent)
        idleUntil { detail.bindCameraAdapter.count == 1 }
        assertEquals("CAM0001", server.rows("order/api/tsOrderCheck/camera").single().get("cameraNo").asString)
    }

    @Test
    fun anUnknownNumberIsNotFound() {
        start<HomeActivity>(login())
        // Opened without an order, the number screen on its own looks up an unknown number. The
        // answer comes in a dialog, and the camera info view stays gone.
        val input = start(InputCameraNumberActivity::class.java)
        type(input, R.id.input_trans_order_camera_content_et, "NOSUCH1")
        click(input, R.id.input_trans_order_camera_submit_btn)
        idleUntil { dialog() != null }
        assertTrue(visibleTexts(dialog()!!.window!!.decorView).contains("设备不存在"))
        assertEquals(View.GONE, input.cameraInfoView!!.visibility)
    }

    @Test
    fun theCameraShowsItsRecordingsAndIsRemoved() {
        val detail = detail("I")
        // A camera row is seeded after the detail loaded, so requestDetail is called to fetch it
        // again.
        server.rows("order/api/tsOrderCheck/camera").add(JsonObject().apply {
            addProperty("checkCameraId", "7101"); addProperty("orderCheckId", "7001"); addProperty("cameraNo", "CAM0001")
        })
        detail.requestDetail()
        idleUntil { detail.bindCameraAdapter.count == 1 }
        rows(detail.findViewById(R.id.monitor_order_detail_bind_camera_recycler)).first().performClick()
        val request = shadowOf(detail).nextStartedActivityForResult
        val camera = start<MonitorCameraDetailActivity>(request.intent)
        // The two recordings come from the fake server's answer for this camera; none are seeded
        // here.
        idleUntil { camera.historyAdapter.count == 2 }
        // the player lies inside the window, and the history lists both recordings
        assertTrue(inWindow(camera.videoView!!))
        assertEquals(2, rows(camera.findViewById(R.id.monitor_camera_detail_video_history_recycler)).size)
        // so do the End button, a recording and the base info's last row, once scrolled to
        assertTrue(inWindow(camera.findViewById(R.id.monitor_camera_detail_cancel_btn)))
        assertTrue(rowInWindow(camera.findViewById(R.id.monitor_camera_detail_video_history_recycler)))
        assertTrue(rowInWindow(camera.findViewById(R.id.monitor_camera_detail_base_info_recycler), -1))
        report("k4-camera", camera)
        // Recording files come back as absolute addresses starting with the server's base url.
        assertTrue(camera.historyAdapter.getItem(0).file.startsWith(server.baseUrl()))
        // the live stream's address comes from the camera device; a tap on the player starts it
        val player = camera.videoView!!
        // Reads the player's private mUrl field by reflection to see which stream address was set.
        val url = BaseVideoView::class.java.getDeclaredField("mUrl").apply { isAccessible = true }
        // The live address is the base url, then live/, the camera number and .m3u8.
        waitFor { url.get(player) == server.baseUrl() + "live/CAM0001.m3u8" }
        // Every media source now reports a duration of 3000 ms and no preparation delay, so the
        // player can reach the playing state.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(3000, 0) }
        // A depth-first search for the first PrepareView among the player's descendants; it
        // returns null if there is none.
        fun prepare(view: View): PrepareView? = view as? PrepareView
            ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { prepare(group.getChildAt(it)) } }
        prepare(player)!!.performClick()
        waitFor { player.isPlaying }
        // The cancel button, once confirmed, unbinds the camera: the screen returns RESULT_OK and
        // the camera row leaves the store.
        click(camera, R.id.monitor_camera_detail_cancel_btn)
        confirmDialog()
        tipClosesUntilFinished(camera)
        assertEquals(Activity.RESULT_OK, shadowOf(camera).resultCode)
        assertTrue(server.rows("order/api/tsOrderCheck/camera").isEmpty())
        shadowOf(detail).receiveResult(request.intent, shadowOf(camera).resultCode, shadowOf(camera).resultIntent)
        // Forwarding the result makes the detail drop the camera from its list.
        idleUntil { detail.bindCameraAdapter.count == 0 }
    }

    /**
     * Rows of a list inside the open dialog, laid out the same way rows() lays out screen lists.
     */
    private fun dialogRows(id: Int): List<View> = rows(dialog()!!.findViewById(id))

    @Test
    fun entrustAnInspectionWithTypeCompanyDateAndAddress() {
        start<HomeActivity>(login())
        // a checking company as the company jobs leave it
        server.rows("user/api/ucCompany").add(JsonObject().apply {
            addProperty("companyId", "5001"); addProperty("company", "顺达监装有限公司"); addProperty("approveStatus", "4"); addProperty("labelType", "MO_LU")
        })
        // and a forwarder, which the inspection company picker leaves out
        server.rows("user/api/ucCompany").add(json("""{"companyId":"5002","company":"捷通货代有限公司","approveStatus":"4","labelType":"FR_SH"}"""))
        val add = start<AddEntrustMonitorActivity>(Intent(RuntimeEnvironment.getApplication(), AddEntrustMonitorActivity::class.java)
            .putExtra(AddEntrustMonitorActivity.INTENT_KEY_ORDER_ID, "6001").putExtra(AddEntrustMonitorActivity.INTENT_KEY_ORDER_NO, "TS6001"))
        type(add, R.id.add_wtjz_user_name_et, "李四")
        type(add, R.id.add_wtjz_user_phone_et, "13900000000")
        click(add, R.id.add_wtjz_wt_type_view)
        // Opening the type picker shows a dialog whose list fills in later, so the test waits for
        // both.
        idleUntil { dialog() != null && dialogRows(R.id.dialog_string_select_recycler_view).isNotEmpty() }
        // The first type shown is the one the add stores as LOAD.
        dialogRows(R.id.dialog_string_select_recycler_view).first().performClick()
        assertEquals("装货监装", add.findViewById<TextView>(R.id.add_wtjz_wt_type_name_tv).text.toString())
        click(add, R.id.add_wtjz_jz_company_view)
        idleUntil { dialogRows(R.id.dialog_hs_code_recycler_view).isNotEmpty() }
        assertEquals(listOf("顺达监装有限公司"), dialogRows(R.id.dialog_hs_code_recycler_view).mapNotNull { it.findViewById<TextView>(R.id.item_hs_code_text_view)?.text?.toString() })
        dialogRows(R.id.dialog_hs_code_recycler_view).first().performClick()
        assertEquals("顺达监装有限公司", add.findViewById<TextView>(R.id.add_wtjz_jz_company_tv).text.toString())
        click(add, R.id.add_wtjz_create_time_view)
        // Confirming the date dialog unchanged still fills the date field.
        withText(dialog()!!.window!!.decorView, add.getString(R.string.confirm))!!.performClick()
        assertTrue(add.findViewById<TextView>(R.id.add_wtjz_create_time_tv).text.isNotEmpty())
        click(add, R.id.add_wtjz_address_view)
        // the address screen's Baidu search answers empty here: it hands back the point the user picks
        val request = shadowOf(add).nextStartedActivityForResult
        // The address screen answers under the key result, with a view model holding name,
        // address, latitude, longitude and a region code.
        shadowOf(add).receiveResult(request.intent, Activity.RESULT_OK, Intent().putExtra("result",
            CompanyAddressSearchAdapter.ViewModel("东疆码头", "天津港东疆码头", 39.01, 117.71, "120116")))
        click(add, R.id.add_wtjz_confirm_button)
        tipClosesUntilFinished(add)
        // The new inspection is stored as N, with the picked company, type, order and address.
        val check = checks.single()
        assertEquals("N", check.get("checkStatus").asString)
        assertEquals("5001", check.get("checkCompanyId").asString)
        assertEquals("顺达监装有限公司", check.get("checkCompanyName").asString)
        assertEquals("LOAD", check.get("checkType").asString)
        assertEquals("6001", check.get("orderId").asString)
        assertEquals("天津港东疆码头", check.get("address").asString)
    }

    @Test
    fun anInspectionWithoutATypeIsRefused() {
        start<HomeActivity>(login())
        // Started with no order extras; a name alone is not enough.
        val add = start<AddEntrustMonitorActivity>(Intent(RuntimeEnvironment.getApplication(), AddEntrustMonitorActivity::class.java))
        type(add, R.id.add_wtjz_user_name_et, "李四")
        click(add, R.id.add_wtjz_confirm_button)
        // Here the refusal comes as a dialog, where the checker screen used a toast. No add
        // request is sent.
        val tip = dialog()!!.window!!.decorView
        assertTrue(visibleTexts(tip).contains(add.getString(R.string.need_select_any) + add.getString(R.string.monitoring_type)))
        assertTrue(server.requests().none { it.startsWith("order/api/tsOrderCheck/add") })
    }

    /** A container of order 6001 as the transport jobs leave it, checked with five photos. */
    private fun container(checked: Boolean): JsonObject = JsonObject().apply {
        // Container 8001 belongs to order 6001. Unchecked rows keep N and carry no photos or
        // checker fields.
        addProperty("containerId", "8001"); addProperty("orderId", "6001"); addProperty("containerNo", "TGHU1234567")
        addProperty("checkStatus", if (checked) "Y" else "N"); addProperty("lossStatus", "N")
        if (checked) {
            add("imgParams", JsonArray().apply {
                // The five photo types are stored in this order; the verification test expects the
                // same order back.
                listOf("BOX_BEFORE", "BOX_END", "BOX_BETWEEN", "BOX_CLOSE", "BOX_LOCK").forEach { type ->
                    add(JsonObject().apply { addProperty("imgType", type); addProperty("url", "upload/$type.jpg") })
                }
            })
            addProperty("checkName", "王五"); addProperty("checkPhone", "13700000000"); addProperty("checkTime", "2024-05-01 10:00:00")
        }
        // Like inspection(), the row joins the store when built, and the returned object is that
        // same stored row.
        server.rows("order/api/tsOrder/container").add(this)
    }

    @Test
    fun theEntrustingSideListsOpensAndRecallsAnInspection() {
        // On the entrusting side, status N is listed with the missed_order label, and its detail
        // offers a recall.
        start<HomeActivity>(login())
        inspection("N")
        val list = start<MonitorListActivity>(Intent(RuntimeEnvironment.getApplication(), MonitorListActivity::class.java)
            .putExtra(MonitorListActivity.INTENT_KEY_ORDER_ID, "6001"))
        val recycler = list.findViewById<RecyclerView>(R.id.monitor_list_recycler_view)
        idleUntil { rows(recycler).isNotEmpty() }
        assertEquals(list.getString(R.string.missed_order), rows(recycler).first().findViewById<TextView>(R.id.monitor_list_status_tv).text.toString())
        rows(recycler).first().performClick()
        val request = shadowOf(list).nextStartedActivityForResult
        val detail = start<MonitorDetailActivity>(request.intent)
        idleUntil { detail.data != null }
        // The operation area, which holds the recall button, is visible for a new inspection.
        assertEquals(View.VISIBLE, detail.findViewById<View>(R.id.monitor_detail_operation_view).visibility)
        click(detail, R.id.monitor_detail_recall_btn)
        confirmDialog()
        tipClosesUntilFinished(detail)
        // Recall sets the status to B. After the result is forwarded, the list reloads and shows
        // the revocationed label.
        assertEquals("B", status())
        shadowOf(list).receiveResult(request.intent, shadowOf(detail).resultCode, shadowOf(detail).resultIntent)
        idleUntil { rows(recycler).firstOrNull()?.findViewById<TextView>(R.id.monitor_list_status_tv)?.text == list.getString(R.string.revocationed) }
    }

    @Test
    fun theDetailOpensItsFilesAndBoxInfo() {
        val home = start<HomeActivity>(login())
        inspection("F")
        // a loading photo, also the box's first photo
        val picture = uploaded(home, photo("loading.png")).single()
        server.rows("order/api/tsOrderCheck/img").add(json("""{"orderCheckId":"7001","imageType":"loadImg","url":"$picture"}"""))
        // This edits the container already in the store, because container() returns the stored
        // object. BOX_BEFORE therefore points at the real upload.
        container(true).getAsJsonArray("imgParams")[0].asJsonObject.addProperty("url", picture)
        // A second, unchecked container, so the box list must show two rows.
        server.rows("order/api/tsOrder/container").add(json("""{"containerId":"8002","orderId":"6001","containerNo":"TGHU7654321","checkStatus":"N","lossStatus":"N"}"""))
        server.rows("order/api/tsOrderCheck/camera").add(json("""{"checkCameraId":"7101","orderCheckId":"7001","cameraNo":"CAM0001"}"""))
        server.rows("order/api/tsOrderCheck/file").add(JsonObject().apply {
            addProperty("checkFileId", "7201"); addProperty("orderCheckId", "7001"); addProperty("checkFileName", "监装报告.pdf")
            addProperty("checkFilePath", "upload/report.pdf"); addProperty("createTime", "2024-05-01 12:00:00")
        })
        val detail = start<MonitorDetailActivity>(Intent(RuntimeEnvironment.getApplication(), MonitorDetailActivity::class.java)
            .putExtra(MonitorDetailActivity.INTENT_KEY_ID, "7001"))
        idleUntil { detail.data != null }
        // the photo keeps to a thumbnail's size; a row of each list can be scrolled into the window
        assertTrue(loadedWithin(rows(detail.findViewById(R.id.monitor_detail_pictures_recycler)).first().findViewById(R.id.item_monitor_detail_picture_iv)))
        // For each section, the last row must be reachable once scrolled to.
        for (id in listOf(R.id.monitor_detail_pictures_recycler, R.id.monitor_detail_date_recycler, R.id.monitor_detail_user_recycler, R.id.monitor_detail_box_info_recycler,
                R.id.monitor_detail_file_recycler_view, R.id.monitor_detail_goods_recycler, R.id.monitor_detail_entrust_user_recycler)) {
            assertTrue(rowInWindow(detail.findViewById(id), -1))
        }
        // the contact row's icon keeps to its own size
        assertTrue(loadedWithin(rows(detail.findViewById(R.id.monitor_detail_user_recycler))[1].findViewById(R.id.item_monitor_detail_info_right_label_iv), 48))
        report("k6-detail", detail)
        rows(detail.findViewById(R.id.monitor_detail_file_recycler_view)).first().performClick()
        idleUntil { shadowOf(detail).peekNextStartedActivity() != null }
        val browser = next(detail)!!
        assertEquals(BrowserActivity::class.java.name, browser.component!!.className)
        // The file's address is the base url, then siwalu-oss/, then the stored path. The extra's
        // key is not pinned, only its value.
        assertTrue(browser.extras!!.keySet().any { browser.extras!!.get(it) == server.baseUrl() + "siwalu-oss/upload/report.pdf" })
        // the camera of a finished inspection offers no start
        click(detail, R.id.monitor_detail_cameras_title_view)
        assertTrue(rowInWindow(detail.findViewById(R.id.monitor_detail_cameras_recycler_view)))
        val sections = listOf(R.id.monitor_detail_pictures_recycler, R.id.monitor_detail_video_recycler, R.id.monitor_detail_date_recycler,
            R.id.monitor_detail_user_recycler, R.id.monitor_detail_goods_recycler, R.id.monitor_detail_entrust_user_recycler)
        // Item counts per section are kept, to compare after the reload that follows the camera
        // screen.
        val shown = sections.map { detail.findViewById<RecyclerView>(it).adapter!!.itemCount }
        rows(detail.findViewById(R.id.monitor_detail_cameras_recycler_view)).first().performClick()
        val cameraRequest = shadowOf(detail).nextStartedActivityForResult
        val camera = start<MonitorCameraDetailActivity>(cameraRequest.intent)
        // A finished inspection's camera screen offers no start_monitoring text, and opening it
        // leaves the status at F.
        assertFalse(visibleTexts(camera.window.decorView).contains(camera.getString(R.string.start_monitoring)))
        assertEquals("F", status())
        report("k6-camera", camera)
        // back from the camera, the detail is asked for again and each section holds the rows it held
        val before = detail.data
        camera.finish()
        shadowOf(detail).receiveResult(cameraRequest.intent, shadowOf(camera).resultCode, shadowOf(camera).resultIntent)
        // Compares by identity: the wait ends only when a new data object arrives, not one with
        // equal content.
        idleUntil { detail.data !== before }
        // The reload must not add or drop rows in any section.
        assertEquals(shown, sections.map { detail.findViewById<RecyclerView>(it).adapter!!.itemCount })
        // both boxes are listed
        assertEquals(2, rows(detail.findViewById(R.id.monitor_detail_box_info_recycler)).size)
        rows(detail.findViewById(R.id.monitor_detail_box_info_recycler)).first().performClick()
        val box = start<MonitorOrderBoxInfoActivity>(next(detail)!!)
        // The box screen loads asynchronously; the wait ends once its name shows the container
        // number.
        idleUntil { box.findViewById<TextView>(R.id.box_info_name_tv).text.contains("TGHU1234567") }
        // the box's photo keeps to a thumbnail's size; the lock photo and the last info row can be scrolled into the window
        assertTrue(loadedWithin(rows(box.findViewById(R.id.monitor_detail_pictures_recycler)).first().findViewById(R.id.monitor_order_box_info_file_iv)))
        assertTrue(rowInWindow(box.findViewById(R.id.box_info_lock_recycler)))
        assertTrue(rowInWindow(box.findViewById(R.id.box_info_base_info_recycler), -1))
        report("k6-box", box)
        // A checked box is labelled with the enable_monitoring text.
        assertEquals(box.getString(R.string.enable_monitoring), box.findViewById<TextView>(R.id.box_info_status_tv).text.toString())
    }

    /**
     * The picture or video screen [host] opened: for each of [uris] the user taps the album button and picks it on the
     * device, the screen uploads it; then the user completes and the screen hands the uploaded files back to [host].
     */
    private fun uploadOnSelectScreen(host: Activity, vararg uris: Uri) {
        // Uses the request [host] made just before this call, so the tap that opens the screen
        // must come first.
        val request = shadowOf(host).nextStartedActivityForResult
        val screen = start<Activity>(request.intent)
        // Picture and video screens keep their slots in the same way; any other screen class fails
        // the cast.
        val slots = if (screen is AppSelectPictureActivity) screen.leftAdapter else (screen as AppSelectVideoActivity).leftAdapter
        uris.forEachIndexed { i, uri ->
            click(screen, R.id.trans_order_select_pic_from_album_iv)
            pickFromDevice(screen, uri)
            // Waits until the number of slots with a network path equals the picks so far; after
            // the second uri that is 2.
            waitFor { slots.data.count { it.filePathNet.isNotEmpty() } == i + 1 }
        }
        // back on a filled slot, its photo shows and the user can still retake it, move to another slot, finish or close
        if (screen is AppSelectPictureActivity) {
            val list = screen.findViewById<RecyclerView>(R.id.app_select_picture_type_recycler)
            // Goes back to the first filled slot, checks that its photo loads and that the retake,
            // complete and close buttons are reachable, then that the last slot can be scrolled
            // into reach.
            val filled = slots.data.indexOfFirst { it.filePathNet.isNotEmpty() }
            list.scrollToPosition(filled)
            row(list, filled).performClick()
            waitFor { screen.findViewById<ImageView>(R.id.app_select_pic_image_view).drawable != null }
            for (id in listOf(R.id.app_select_pic_retake_btn, R.id.trans_order_select_pic_complete_btn, R.id.app_select_picture_close_btn)) {
                assertTrue(reachable(screen.findViewById(id)))
            }
            list.scrollToPosition(slots.count - 1)
            assertTrue(reachable(row(list, slots.count - 1)))
        }
        // Completing finishes the screen, and its result is handed back to [host].
        click(screen, R.id.trans_order_select_pic_complete_btn)
        assertTrue(screen.isFinishing)
        shadowOf(host).receiveResult(request.intent, shadowOf(screen).resultCode, shadowOf(screen).resultIntent)
    }

    private fun photos(vararg names: String): Array<Uri> {
        // Registers the fake media store on every call, before inserting into it.
        Robolectric.setupContentProvider(FakeMediaProvider::class.java, MediaStore.AUTHORITY)
        // Each photo is built with its name as data, so later checks can find the name inside the
        // stored bytes.
        return names.map { deviceFile(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, it, "image/jpeg", photo(it, mapOf("name" to it)).readBytes()) }.toTypedArray()
    }

    @Test
    fun verifyAContainerWithOutsideAndLockPhotos() {
        start<HomeActivity>(login())
        container(false)
        val list = start<VerifyGoodsBoxListActivity>(Intent(RuntimeEnvironment.getApplication(), VerifyGoodsBoxListActivity::class.java)
            .putExtra(VerifyGoodsBoxListActivity.INTENT_KEY_ORDER_ID, "6001"))
        val recycler = list.findViewById<RecyclerView>(R.id.verify_goods_box_list_recycler)
        idleUntil { rows(recycler).isNotEmpty() }
        // The start button on the container's row opens verification for a result.
        rows(recycler).first().findViewById<View>(R.id.verify_goods_box_list_start_btn).performClick()
        val request = shadowOf(list).nextStartedActivityForResult
        val verify = start<VerifyGoodsStartActivity>(request.intent)
        val outside = verify.findViewById<RecyclerView>(R.id.verify_goods_imgs_recycler)
        rows(outside).first().performClick()
        // Three outside photos, then two lock photos from the lock grid.
        uploadOnSelectScreen(verify, *photos("head.jpg", "tail.jpg", "side.jpg"))
        rows(verify.findViewById(R.id.verify_goods_lock_recycler)).first().performClick()
        uploadOnSelectScreen(verify, *photos("box-lock.jpg", "seal.jpg"))
        click(verify, R.id.verify_goods_confirm_btn)
        confirmDialog()
        tipClosesUntilFinished(verify)
        val checked = server.rows("order/api/tsOrder/container").single()
        assertEquals("Y", checked.get("checkStatus").asString)
        val photos = checked.getAsJsonArray("imgParams").map { it.asJsonObject }
        // The five photos are stored in type order, and the last, BOX_LOCK, holds the last lock
        // photo picked.
        assertEquals(listOf("BOX_BEFORE", "BOX_END", "BOX_BETWEEN", "BOX_CLOSE", "BOX_LOCK"), photos.map { it.get("imgType").asString })
        assertTrue(String(server.`object`(photos.last().get("url").asString)).contains("seal.jpg"))
        shadowOf(list).receiveResult(request.intent, shadowOf(verify).resultCode, shadowOf(verify).resultIntent)
        // the list reloads (empty for a moment) and offers the check's preview
        idleUntil { rows(recycler).firstOrNull()?.findViewById<View>(R.id.verify_goods_box_list_preview_btn)?.visibility == View.VISIBLE }
    }

    @Test
    fun aMissingOutsidePhotoIsRefused() {
        start<HomeActivity>(login())
        container(false)
        // Started with no container, confirm with no outside photo shows a toast made of
        // need_upload_any followed by box_title.
        val verify = start<VerifyGoodsStartActivity>(Intent(RuntimeEnvironment.getApplication(), VerifyGoodsStartActivity::class.java))
        click(verify, R.id.verify_goods_confirm_btn)
        idleUntil { ShadowToast.getLatestToast() != null && lastToast() == verify.getString(R.string.need_upload_any) + verify.getString(R.string.box_title) }
    }

    @Test
    fun viewAVerificationThenRecordAndCancelALossReport() {
        start<HomeActivity>(login())
        container(true)
        val preview = start<VerifyGoodsPreviewActivity>(Intent(RuntimeEnvironment.getApplication(), VerifyGoodsPreviewActivity::class.java)
            .putExtra(VerifyGoodsPreviewActivity.INTENT_KEY_CONTAINER_ID, "8001"))
        idleUntil { preview.findViewById<TextView>(R.id.verify_goods_preview_box_name_tv).text == "TGHU1234567" }
        // the three outside photos, and the two lock photos in their own grid
        assertEquals(3, rows(preview.findViewById(R.id.verify_goods_preview_box_appearance_recycler)).size)
        assertEquals(listOf("封箱锁", "封箱锁"), rows(preview.findViewById(R.id.verify_goods_preview_box_lock_recycler))
            .map { it.findViewById<TextView>(R.id.verify_goods_preview_img_label_tv).text.toString() })
        // The title bar's right button holds the update_goods_error text and opens the loss editor
        // for a result.
        assertEquals(preview.getString(R.string.update_goods_error), preview.getTitleBar()!!.rightView.text.toString())
        preview.getTitleBar()!!.rightView.performClick()
        val request = shadowOf(preview).nextStartedActivityForResult
        val edit = start<VerifyGoodsBoxEditErrorActivity>(request.intent)
        rows(edit.findViewById(R.id.verify_goods_edit_error_imgs_recycler)).last().performClick()
        uploadOnSelectScreen(edit, *photos("broken.jpg"))
        rows(edit.findViewById(R.id.verify_goods_edit_error_video_recycler)).last().performClick()
        // The loss video payload counts up byte by byte, wrapping after 255.
        uploadOnSelectScreen(edit, deviceFile(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "broken.mp4", "video/mp4", ByteArray(4000) { it.toByte() }))
        type(edit, R.id.verify_goods_edit_error_desc_et, "两箱外包装破损")
        click(edit, R.id.verify_goods_edit_error_confirm_btn)
        confirmDialog()
        tipClosesUntilFinished(edit)
        // The same stored container object is kept and checked again after the cancel. Those later
        // checks pass only if the cancel updates this row in place.
        val container = server.rows("order/api/tsOrder/container").single()
        // Saving a loss sets lossStatus to Y, stores the description, and records one loss photo
        // whose bytes hold its name.
        assertEquals("Y", container.get("lossStatus").asString)
        assertEquals("两箱外包装破损", container.get("lossDesc").asString)
        assertTrue(String(server.`object`(container.getAsJsonArray("imgLoss").single().asString)).contains("broken.jpg"))
        shadowOf(preview).receiveResult(request.intent, shadowOf(edit).resultCode, shadowOf(edit).resultIntent)
        idleUntil { preview.findViewById<TextView>(R.id.verify_goods_preview_box_loss_desc_tv).text == "两箱外包装破损" }
        assertEquals(1, rows(preview.findViewById(R.id.verify_goods_preview_box_loss_imgs_recycler)).size)
        // the loss photo keeps to a thumbnail's size; the loss video and description can be scrolled into the window
        assertTrue(loadedWithin(rows(preview.findViewById(R.id.verify_goods_preview_box_loss_imgs_recycler)).single().findViewById(R.id.verify_goods_preview_img_iv)))
        assertTrue(rowInWindow(preview.findViewById(R.id.verify_goods_preview_box_loss_video_recycler)))
        assertTrue(inWindow(preview.findViewById(R.id.verify_goods_preview_box_loss_desc_tv)))
        report("k8-preview", preview)

        // the report is amended or cancelled from the same screen, opened with the stored report
        preview.getTitleBar()!!.rightView.performClick()
        // Reopening the editor from the preview and cancelling, with confirmation, clears the
        // report: lossStatus goes back to N and lossDesc is removed.
        val again = start<VerifyGoodsBoxEditErrorActivity>(shadowOf(preview).nextStartedActivityForResult.intent)
        click(again, R.id.verify_goods_edit_error_cancel_btn)
        confirmDialog()
        tipClosesUntilFinished(again)
        assertEquals("N", container.get("lossStatus").asString)
        assertTrue(!container.has("lossDesc"))
    }
}
