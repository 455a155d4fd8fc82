/*
 * Drives the freight screens end to end against the test server's rows: a shipper builds, drafts,
 * edits and submits transport orders, and a driver grabs, loads, films and starts legs. Each test
 * logs in through `HomeActivity` and seeds rows with helpers such as `shipperState`,
 * `storedOrder`, `waitCell`, `leg` and `vehicle`, then starts screens from the intents the
 * previous screen fired. Taps go through `clickRow` and `holder`, which lay a list out first so
 * its rows exist. Results come back through `receiveResult` or `pickFromDevice`, and each test
 * ends by reading what was saved back out of `server.rows`. Seeding must come before the screen
 * that loads it is started, and a screen's asynchronous loads are awaited with `waitFor` before
 * anything is tapped.
 */
package com.tl.siwalu

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.tl.siwalu.address.ui.CompanyAddressListActivity
import com.tl.siwalu.trans_order.ui.YiDanTransActivity
import com.tl.siwalu.ui.activity.HomeActivity
import com.tl.siwalu.trans_order.entity.YiJianTransStatus
import com.tl.siwalu.trans_order.ui.TransOrderLine2MapActivity
import com.tl.siwalu.trans_order.ui.TransOrderMapLineDetailActivity
import com.tl.siwalu.trans_order.ui.TransOrderScheduleActivity
import com.tl.siwalu.trans_order.ui.YiJianTransListActivity
import com.tl.base.FragmentPagerAdapter
import com.hjq.bar.TitleBar
import com.baidu.mapapi.map.MapView
import com.baidu.mapapi.model.LatLng
import android.net.Uri
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager
import com.tl.siwalu.manager.UserInfoManager
import org.junit.Assert.assertFalse
import org.junit.Assert.assertArrayEquals
import com.tl.siwalu.trans_order.ui.YiDanTransCameraListActivity
import com.tl.siwalu.trans_order.ui.YiDanTransCameraDetailActivity
import com.tl.siwalu.trans_order.ui.DriverInfoActivity
import com.tl.siwalu.ScanQrCodeActivity
import com.tl.siwalu.trans_order.ui.TransOrderActivity
import com.tl.siwalu.trans_order.ui.TransOrderDetailActivity
import com.tl.siwalu.trans_order.ui.TransOrderPublishVideoActivity
import com.tl.siwalu.trans_order.ui.TransOrderVideoListActivity
import com.tl.siwalu.trans_order.ui.TransOrderWaitReceiveDetailActivity
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowMediaPlayer
import java.io.File
import java.net.URL
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.GraphicsMode
import org.robolectric.Shadows.shadowOf

/** The shipper's transport orders and the driver's legs. */
class TransportJobsTest : AppTest() {

    /**
     * The goods name matched in the HS-code dialog and expected back as `goodsName`; in the
     * container order it resolves to `goodsHsId` 2601111000.
     */
    private val ore = "平均粒度小于0.8毫米的未烧结铁矿砂及其精矿"

    /** The state other parts of the app create: two company addresses, a buyer company (HS codes are seeded by goods). */
    private fun shipperState() {
        // Address `11` is row 0 and address `12` is row 1 of the address list, so `chooseAddress`
        // positions 0 and 1 make them the start and the end of an order.
        server.rows("user/api/ucCompany/address").add(json("""{"companyAddressId":"11","countryCode":"CN","countryName":"中国",
            "address":"天津港东疆港区","linkName":"王发货","linkPhone":"13900000001"}"""))
        server.rows("user/api/ucCompany/address").add(json("""{"companyAddressId":"12","countryCode":"CN","countryName":"中国",
            "address":"郑州国际陆港","linkName":"李收货","linkPhone":"13900000002"}"""))
        // `companyId` 21 is the value the submitted order must carry as `companyIdBuy`.
        server.rows("user/api/ucCompany").add(json("""{"companyId":"21","company":"郑州收货贸易有限公司","approveStatus":"4"}"""))
    }

    /** Lays a list out and clicks the row at a position, as a tap does. */
    private fun clickRow(list: RecyclerView, position: Int) {
        // A `RecyclerView` only creates holders for laid-out rows, so without this layout
        // `findViewHolderForAdapterPosition` returns null.
        layout(list)
        // The `!!` fails the test when the position is out of range or falls below the 3000-pixel
        // height, and also on a -1 from `row` when a type is absent.
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    }

    /** Gives a list room for its rows (a list inside a wrap-content dialog may have none) and lays them out. */
    private fun layout(list: RecyclerView) {
        // Fixed sizes of 1080 by 3000 pixels give even a wrap-content dialog list a viewport, so
        // up to 3000 pixels of rows get bound.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 3000)
    }

    /** Asserts a user can scroll each view wholly into the window: the controls a job taps, a row of each list it fills. */
    private fun assertReached(vararg views: View?) = views.forEach { assertTrue("$it", it != null && inWindow(it)) }

    /**
     * Same layout step as `clickRow`, but it returns the holder so a test can tap a control inside
     * the row rather than the row itself.
     */
    private fun holder(list: RecyclerView, position: Int): RecyclerView.ViewHolder {
        layout(list)
        return list.findViewHolderForAdapterPosition(position)!!
    }

    /** Waits for a dialog's list to load, then picks its first row. */
    private fun pickFirstInDialog(listId: Int) {
        // The list is fetched again on every poll because the dialog may not exist yet; an absent
        // adapter counts as zero rows.
        waitFor { dialog()?.isShowing == true && (dialog()!!.findViewById<RecyclerView>(listId).adapter?.itemCount ?: 0) > 0 }
        clickRow(dialog()!!.findViewById(listId), 0)
        // Idling the main looper runs whatever the click posted, such as the dialog's dismissal
        // and its callback, before the caller reads the result.
        shadowOf(android.os.Looper.getMainLooper()).idle()
    }

    /** Waits for a dialog's list to show a row with this text, then picks that row. */
    private fun pickInDialog(listId: Int, text: String) {
        // The first wait only proves the data arrived; rows are matched by text in the next wait.
        waitFor { dialog()?.isShowing == true && (dialog()!!.findViewById<RecyclerView>(listId).adapter?.itemCount ?: 0) > 0 }
        val list = dialog()!!.findViewById<RecyclerView>(listId)
        // Each poll lays the list out again, since rows bound after the previous layout would not
        // be children yet. Only laid-out children are searched, so the wanted row must fall inside
        // the first 3000 pixels.
        waitFor { layout(list); (0 until list.childCount).any { withText(list.getChildAt(it), text) != null } }
        (0 until list.childCount).map { list.getChildAt(it) }.first { withText(it, text) != null }.performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
    }

    /** Picks an address in the address list the order screen opens, and hands the result back. */
    private fun chooseAddress(order: Activity, viewId: Int, position: Int) {
        click(order, viewId)
        // The address button is expected to start an activity for a result; `next` returns that
        // intent, and `!!` fails when nothing was started.
        val request = next(order)!!
        // The `is_choose` flag is what makes the address list pick and return instead of only
        // showing addresses.
        assertTrue(request.getBooleanExtra("is_choose", false))
        val list = start<CompanyAddressListActivity>(request)
        val rows = list.findViewById<RecyclerView>(R.id.company_address_recycler_view)
        // Both seeded addresses must be loaded before clicking, or position 1 would not exist yet.
        waitFor { (rows.adapter?.itemCount ?: 0) >= 2 }
        clickRow(rows, position)
        assertTrue(list.isFinishing)
        // Hands the list's result code and intent to the order screen, as the system would after
        // `finish()`.
        shadowOf(order).receiveResult(request, shadowOf(list).resultCode, shadowOf(list).resultIntent)
    }

    /** The order screen of a new order, opened from Home after a login (the TS menu starts it with no extras). */
    private fun newOrder(): YiDanTransActivity {
        shipperState()
        // The login must come first, since the order screen's loads need a signed-in user; Home is
        // started but not used further.
        start<HomeActivity>(login())
        // A bare intent with no extras means a new order; `openOrder` adds `id` and `orderNumber`
        // to open a stored one.
        val order = start<YiDanTransActivity>(Intent(RuntimeEnvironment.getApplication(), YiDanTransActivity::class.java))
        // Both the form rows and the required-file rows must be loaded before tests look up rows
        // by type with `row`.
        waitFor { order.contentAdapter.itemCount > 0 && order.needUploadFileAdapter.itemCount > 0 }
        return order
    }

    /** The content row of a type. */
    private fun row(order: YiDanTransActivity, name: String): Int =
        order.contentAdapter.data.indexOfFirst { it.viewType.name == name }

    /**
     * Whole-container order paid under contract. It fills the addresses, buyer, goods, cost type,
     * end date and two boxes, picks the second tactic, uploads a required file and chooses a
     * contract. It then checks every field saved with `transStatus` "2".
     */
    @Test
    fun submitAWholeContainerOrderWithAContract() {
        val order = newOrder()
        assertEquals("请如实填写货物信息，下单后平台将为您安排车辆。", order.tipTextView!!.text.toString())
        chooseAddress(order, R.id.yd_trans_from_address_view, 0)
        chooseAddress(order, R.id.yd_trans_to_address_view, 1)
        val content = order.findViewById<RecyclerView>(R.id.yd_trans_content_recycler_view)
        clickRow(content, row(order, "TO_USER_COMPANY"))
        pickInDialog(R.id.dialog_hs_code_recycler_view, "郑州收货贸易有限公司")
        clickRow(content, row(order, "HS_CODE"))
        pickInDialog(R.id.dialog_hs_code_recycler_view, ore)
        clickRow(content, row(order, "PAY_MONTH"))
        pickInDialog(R.id.dialog_hs_code_recycler_view, "月结")
        clickRow(content, row(order, "END_DATE"))
        withText(dialog()!!.window!!.decorView, "确定")!!.performClick()
        // Two tactics are offered, but the amount stays "0" while no boxes are counted.
        waitFor { order.strategyAdapter.itemCount == 2 && order.endAmountTextView!!.text.toString() == "0" }
        clickRow(content, row(order, "ADD_BOX"))
        waitFor { dialog()?.isShowing == true && dialog()!!.findViewById<View>(R.id.add_box_count_et) != null }
        dialog()!!.findViewById<EditText>(R.id.add_box_count_et).setText("2")
        dialog()!!.findViewById<View>(R.id.tv_ui_confirm).performClick()
        // With 2 boxes the first tactic shows 6000, that is 3000 per box.
        waitFor { order.strategyAdapter.itemCount == 2 && order.endAmountTextView!!.text.toString() == "6000" }
        // the faster tactic, and how prices are made
        clickRow(order.findViewById(R.id.yd_trans_strategy_recycler_view), 1)
        // The second tactic shows 9000, one and a half times the first for the same 2 boxes.
        assertEquals("9000", order.endAmountTextView!!.text.toString())
        click(order, R.id.yd_trans_amount_desc_view)
        waitFor { server.requests().any { it.startsWith("order/api/tsOrder/price/desc") } }
        // a required file, uploaded and kept with the order
        holder(order.findViewById(R.id.yd_trans_need_upload_recycler_view), 0).itemView
            .findViewById<View>(R.id.item_yd_trans_upload_file_submit_btn).performClick()
        // The upload button starts a picker for a result; the test answers it directly with a file
        // URI below.
        val request = shadowOf(order).nextStartedActivityForResult
        val invoice = File(RuntimeEnvironment.getApplication().cacheDir, "invoice.pdf").apply { writeText("发票 No.0001") }
        // The picked file's URI is passed back as the picker's result data.
        shadowOf(order).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(invoice)))
        // The upload runs in the background, so the row's `_appUploadImageName` is polled for up
        // to 30 seconds.
        waitFor(30_000) { order.needUploadFileAdapter.getItem(0)._appUploadImageName == "invoice.pdf" }
        // Choosing contract pay is what enables the contract name field tapped next; the saved
        // `payType` is "A".
        click(order, R.id.yd_trans_contract_pay_view)
        click(order, R.id.yd_trans_contract_name_view)
        pickFirstInDialog(R.id.dialog_contract_recycler_view)
        // Each control tapped above must be scrollable into the window. A `row(...)` call here is
        // the view-returning helper (`RecyclerView`, position), not the type lookup on the order.
        assertReached(row(content, row(order, "ADD_BOX")), row(order.findViewById(R.id.yd_trans_strategy_recycler_view), 1),
            row(order.findViewById(R.id.yd_trans_need_upload_recycler_view), 0).findViewById(R.id.item_yd_trans_upload_file_submit_btn),
            order.findViewById(R.id.yd_trans_amount_desc_view), order.findViewById(R.id.yd_trans_contract_name_view),
            order.findViewById(R.id.yd_trans_submit_button))
        click(order, R.id.yd_trans_submit_button)
        waitFor { server.rows("order/api/tsOrder").isNotEmpty() }
        val saved = server.rows("order/api/tsOrder").single()
        // Across the tests, a contract submit saves status "2", an online-pay submit "1" and a
        // draft "0".
        assertEquals("2", saved.get("transStatus").asString)
        assertEquals("A", saved.get("payType").asString)
        assertEquals("21", saved.get("companyIdBuy").asString)
        // `goodsHsId` comes from the HS-code row picked by the `ore` name, not from anything
        // typed.
        assertEquals("2601111000", saved.get("goodsHsId").asString)
        assertEquals(ore, saved.get("goodsName").asString)
        assertEquals("MONTH", saved.get("costType").asString)
        assertEquals(2, saved.getAsJsonArray("countList")[0].asJsonObject.get("count").asInt)
        assertEquals("2", saved.get("tacticId").asString)
        // The stored price is 100 times the shown amount: 9000 shown is saved as 900000, with
        // `tacticId` "2" for the second tactic.
        assertEquals(900000, saved.get("transPrice").asLong)
        assertEquals("31", saved.get("contractId").asString)
        val file = saved.getAsJsonArray("fileList").single().asJsonObject
        assertEquals("PACKING_LIST", file.get("filetype").asString)
        assertEquals("发票 No.0001", URL(file.get("urlNet").asString).readText())
        assertEquals("天津港东疆港区", saved.get("startPlaceAddress").asString)
        assertEquals("李收货", saved.get("endUserName").asString)
    }

    /**
     * Bulk order with an offline-pay receipt photo, saved as a draft. The saved row must carry
     * `packType` "S", `payType` "T", status "0", the typed weight and the photo's exact bytes.
     */
    @Test
    fun saveABulkOrderAsADraft() {
        val order = newOrder()
        val content = order.findViewById<RecyclerView>(R.id.yd_trans_content_recycler_view)
        // Tapping the bulk option replaces the box rows with a weight row, which `row(order,
        // "GOODS_WEIGHT")` then finds.
        holder(content, row(order, "BOX_PACKAGING")).itemView.findViewById<View>(R.id.item_yd_trans_order_packaging_bulk_tv).performClick()
        clickRow(content, row(order, "HS_CODE"))
        pickInDialog(R.id.dialog_hs_code_recycler_view, ore)
        // each change asks for prices again; the last answer is the one shown, so let the earlier ones arrive first
        waitFor { order.strategyAdapter.itemCount == 2 && order.endAmountTextView!!.text.toString() == "0" }
        // The enquiry count is read before the weight change, so the next wait only passes once a
        // newer enquiry has been made.
        val asked = server.requests().count { it.startsWith("order/api/tsOrder/price/enquiry") }
        holder(content, row(order, "GOODS_WEIGHT")).itemView.findViewById<EditText>(R.id.item_yd_trans_edit_content_tv).setText("12")
        // Setting the text triggers a new price enquiry; waiting for it keeps a late answer from
        // replacing the form during the later steps.
        waitFor { server.requests().count { it.startsWith("order/api/tsOrder/price/enquiry") } > asked && order.strategyAdapter.itemCount == 2 }
        // offline pay: the bank receipt's photo goes up with the draft
        click(order, R.id.yd_trans_offline_pay_view)
        click(order, R.id.yd_tans_offline_pay_photo_btn)
        val receipt = photo("receipt.jpg")
        // `pickFromDevice` answers the photo picker with the JPEG built by `photo`.
        pickFromDevice(order, receipt)
        waitFor(30_000) { order.findViewById<View>(R.id.yd_trans_offline_pay_file_view).visibility == View.VISIBLE }
        assertTrue(loadedWithin(order.offlinePayFileImageView!!, 96, 64))
        assertReached(order.findViewById(R.id.yd_trans_order_temp_save_btn))
        click(order, R.id.yd_trans_order_temp_save_btn)
        waitFor { server.rows("order/api/tsOrder").isNotEmpty() }
        val saved = server.rows("order/api/tsOrder").single()
        // The temp-save button saves with status "0", unlike a submit.
        assertEquals("0", saved.get("transStatus").asString)
        assertEquals("T", saved.get("payType").asString)
        assertEquals("S", saved.get("packType").asString)
        assertEquals("12", saved.get("goodsWeight").asString)
        assertEquals(ore, saved.get("goodsName").asString)
        // The uploaded receipt is fetched back from `payImgNet` and compared byte for byte with
        // the local file.
        assertArrayEquals(receipt.readBytes(), URL(saved.get("payImgNet").asString).readBytes())
        waitFor { dialog()?.let { withText(it.window!!.decorView, "暂存成功") } != null }
    }

    /**
     * Bulk is chosen twice: the second tap must not add a second weight row, and the box-adding
     * row stays gone.
     */
    @Test
    fun tappingBulkAgainKeepsTheBulkForm() {
        val order = newOrder()
        val content = order.findViewById<RecyclerView>(R.id.yd_trans_content_recycler_view)
        repeat(2) { holder(content, row(order, "BOX_PACKAGING")).itemView.findViewById<View>(R.id.item_yd_trans_order_packaging_bulk_tv).performClick() }
        assertEquals(1, order.contentAdapter.data.count { it.viewType.name == "GOODS_WEIGHT" })
        // `indexOfFirst` returns -1 when no row has the type, so -1 here means the `ADD_BOX` row
        // was removed.
        assertEquals(-1, row(order, "ADD_BOX"))
    }

    /**
     * Confirming the box dialog with an empty count must show the "must be greater than 0" toast
     * and leave the dialog open.
     */
    @Test
    fun aBoxCountOfNothingIsRefused() {
        val order = newOrder()
        clickRow(order.findViewById(R.id.yd_trans_content_recycler_view), row(order, "ADD_BOX"))
        waitFor { dialog()?.isShowing == true && dialog()!!.findViewById<View>(R.id.add_box_count_et) != null }
        dialog()!!.findViewById<View>(R.id.tv_ui_confirm).performClick()
        waitFor { ShadowToast.shownToastCount() > 0 && lastToast() == "数量必须大于0" }
        // The dialog still showing means the empty count was refused rather than applied.
        assertTrue(dialog()!!.isShowing)
    }

    /** An order as the stand-in keeps it after submitting (the joins included). */
    private fun storedOrder(id: String, status: String, statusStr: String, extra: String = ""): JsonObject {
        // `extra` is spliced in just before the closing brace, so it must begin with a comma, for
        // example `,"userId":"9"`. Several tests pass keys already set here (`payType`,
        // `packType`, `countList`) and expect the later value to count. The base price 240000 at
        // weight 12 is 20000 per unit of weight.
        val order = json("""{"orderId":"$id","orderNo":"TS$id","transStatus":"$status","transStatusStr":"$statusStr","payType":"T",
            "packType":"S","goodsWeight":"12","goodsHsId":"2601111000","goodsName":"铁矿砂","costType":"MONTH","costTypeName":"月结",
            "estimateDate":"2026-12-30","companyIdBuy":"21","companyNameBuy":"郑州收货贸易有限公司","tacticId":"1","transPrice":240000,
            "tacticName":"经济线路","tacticDay":"5","tacticDesc":"公路直达，时效稳定","startAddress":"11","endAddress":"12","countryCode":"CN",
            "countryNameStart":"中国","startPlaceAddress":"天津港东疆港区","linkName":"王发货","linkPhone":"13900000001",
            "countryNameEnd":"中国","endPlaceAddress":"郑州国际陆港","endUserName":"李收货","endPhone":"13900000002",
            "boxCount":0,"countList":[],"fileList":[]$extra}""")
        server.rows("order/api/tsOrder").add(order)
        return order
    }

    /**
     * My orders on the draft tab. Only the signed-in user's draft is listed; the submitted order
     * and another user's draft are not. Tapping the row opens the order screen with the order's id
     * and number.
     */
    @Test
    // the tab labels are measured with real fonts
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun myOrdersByStatusOpenTheOneTapped() {
        val home = start<HomeActivity>(login())
        // The logged-in user's id is put into each of that user's orders, so the list can be
        // limited to them; order 504 gets a different id.
        val me = UserInfoManager.getUserInfo()!!.userId
        // a weight with a fraction, as the order form takes it
        storedOrder("501", "0", "暂存草稿", ""","userId":"$me"""").addProperty("goodsWeight", "12.4")
        storedOrder("502", "2", "待接单", ""","userId":"$me"""")
        // another shipper's draft
        storedOrder("504", "0", "暂存草稿", ""","userId":"9"""")
        // `WAIT_COMMIT` is expected to open the pager on page index 1, the draft tab.
        YiJianTransListActivity.start(home, YiJianTransStatus.WAIT_COMMIT)
        val list = start<YiJianTransListActivity>(next(home)!!)
        val pager = list.findViewById<ViewPager>(R.id.yj_trans__view_pager)
        // Checked before any page is read, since page 1 is only created once it is the current or
        // an adjacent page.
        assertEquals(1, pager.currentItem)
        @Suppress("UNCHECKED_CAST")
        val page = (pager.adapter as FragmentPagerAdapter<*>).getItem(1)
        val rows = page.requireView().findViewById<RecyclerView>(R.id.yj_trans_order_recyclerView)
        // Waits for both the page request and the rows, so the list is not read before its first
        // load.
        waitFor { server.requests().any { it.startsWith("order/api/tsOrder/page") } && (rows.adapter?.itemCount ?: 0) > 0 }
        // the tabs share the width and show their labels whole
        assertEquals(emptyList<String>(), cutTabLabels(list.findViewById(R.id.yj_trans_tab_view)))
        layout(rows)
        // Only one draft row: 504 belongs to another user and 502 is not a draft.
        assertEquals(1, visibleTexts(rows).count { it == "暂存草稿" })
        assertTrue(visibleTexts(rows).contains("重12吨"))
        assertFalse(visibleTexts(rows).contains("待接单"))
        clickRow(rows, 0)
        // `next` returns the intent the row tap started; its extras must name order 501 and its
        // number "TS501".
        val open = next(list)!!
        assertEquals(YiDanTransActivity::class.java.name, open.component!!.className)
        assertEquals("501", open.getStringExtra("id"))
        assertEquals("TS501", open.getStringExtra("orderNumber"))
    }

    /** An order opened as the list opens it. */
    private fun openOrder(order: JsonObject): YiDanTransActivity {
        shipperState()
        start<HomeActivity>(login())
        // `id` and `orderNumber` are the extras the list puts on the intent, as checked in
        // `myOrdersByStatusOpenTheOneTapped`; with them the screen loads the stored order instead
        // of starting a new one.
        val screen = start<YiDanTransActivity>(Intent(RuntimeEnvironment.getApplication(), YiDanTransActivity::class.java)
            .putExtra("id", order.get("orderId").asString).putExtra("orderNumber", order.get("orderNo").asString))
        // `orderDetailData` becomes non-null once the detail load returns, and the content rows
        // are built from it.
        waitFor { screen.orderDetailData != null && screen.contentAdapter.itemCount > 0 }
        // what else the screen asked for has come: its rows are not bound anew under the user's typing
        answered()
        return screen
    }

    /**
     * Open draft 501, change its weight from 12 to 20, pay online and submit. The row keeps its id
     * and moves to status "1".
     */
    @Test
    fun editADraftAndSubmitIt() {
        val order = openOrder(storedOrder("501", "0", "暂存草稿"))
        assertEquals("暂存草稿", order.findViewById<TextView>(R.id.yd_trans_order_status_text_view).text.toString())
        assertEquals("中国-天津港东疆港区", order.findViewById<TextView>(R.id.yd_trans_from_address_detail_tv).text.toString())
        val content = order.findViewById<RecyclerView>(R.id.yd_trans_content_recycler_view)
        val weight = holder(content, row(order, "GOODS_WEIGHT")).itemView.findViewById<EditText>(R.id.item_yd_trans_edit_content_tv)
        assertEquals("12", weight.text.toString())
        weight.setText("20")
        // At 200 per unit of weight shown, weight 20 gives 4000, in line with 240000 stored for
        // weight 12.
        waitFor { order.endAmountTextView!!.text.toString() == "4000" }
        assertReached(row(content, row(order, "GOODS_WEIGHT")), order.findViewById(R.id.yd_trans_online_pay_view), order.findViewById(R.id.yd_trans_submit_button))
        click(order, R.id.yd_trans_online_pay_view)
        click(order, R.id.yd_trans_submit_button)
        // Polls for the status change rather than for a new row: the draft is updated in place, so
        // exactly one row exists throughout.
        waitFor { server.rows("order/api/tsOrder").single().get("transStatus").asString == "1" }
        val saved = server.rows("order/api/tsOrder").single()
        assertEquals("501", saved.get("orderId").asString)
        assertEquals("20", saved.get("goodsWeight").asString)
        assertEquals(400000, saved.get("transPrice").asLong)
        // Online pay is saved as "L", where contract pay was "A" and offline pay "T".
        assertEquals("L", saved.get("payType").asString)
    }

    /**
     * An in-transport order (status "6") has no draft button and shows a track entry in the title
     * bar. Its required files can still be replaced, which saves the file list without changing
     * the status.
     */
    @Test
    fun aLockedOrderIsReadOnlyButItsFilesAreReplaced() {
        val order = openOrder(storedOrder("503", "6", "运输中", ""","payType":"A","contractName":"2026年度运输框架合同""""))
        assertEquals("运输中", order.findViewById<TextView>(R.id.yd_trans_order_status_text_view).text.toString())
        // `isShown` is false when the button or any ancestor is not visible.
        assertFalse(order.findViewById<View>(R.id.yd_trans_order_temp_save_btn).isShown)
        assertEquals("订单轨迹", order.findViewById<TitleBar>(R.id.title_bar).rightView.text.toString())
        val files = order.findViewById<RecyclerView>(R.id.yd_trans_need_upload_recycler_view)
        // Both required-file rows must be loaded before row 0's button is checked and tapped.
        waitFor { order.needUploadFileAdapter.itemCount == 2 }
        assertReached(row(files, 0).findViewById(R.id.item_yd_trans_upload_file_submit_btn))
        holder(files, 0).itemView.findViewById<View>(R.id.item_yd_trans_upload_file_submit_btn).performClick()
        // The file button must start an `ACTION_GET_CONTENT` picker, checked on the next line.
        val request = shadowOf(order).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, request.intent.action)
        val file = File(RuntimeEnvironment.getApplication().cacheDir, "packing-list.pdf").apply { writeText("装箱单 20GP x 2") }
        shadowOf(order).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        // The upload and the save happen in the background; the stored `fileList` goes from 0 to 1
        // entry when done.
        waitFor(30_000) { server.rows("order/api/tsOrder").single().getAsJsonArray("fileList").size() == 1 }
        val saved = server.rows("order/api/tsOrder").single().getAsJsonArray("fileList")[0].asJsonObject
        assertEquals("PACKING_LIST", saved.get("filetype").asString)
        assertEquals("装箱单 20GP x 2", URL(saved.get("urlNet").asString).readText())
        // Replacing a file must not change the order's status.
        assertEquals("6", server.rows("order/api/tsOrder").single().get("transStatus").asString)
    }

    /**
     * The route map path: order, title-bar schedule, line map, a tap on a map point, that point's
     * videos. Container order 503 holds 2 boxes of one type, and one seeded cell is already in
     * status "4".
     */
    @Test
    fun progressAndTheRouteMapWithItsVideos() {
        // `packType` "W" with one `countList` entry of 2 boxes gives one progress row for the box
        // type.
        val stored = storedOrder("503", "6", "运输中", ""","packType":"W","countList":[{"boxTypeId":"1","boxName":"20尺普柜","shipCompanyId":"1","shipCompanyName":"中远海运","count":2}]""")
        server.rows("order/api/tsOrderCell").add(json("""{"orderCellId":"601","orderId":"503","boxTypeId":"1","transCellStatus":"4",
            "trail":[{"lat":39.0,"lng":117.7,"time":"2026-12-17 08:00:00","videoList":[]},
                     {"lat":37.0,"lng":115.0,"time":"2026-12-17 11:00:00","videoList":[{"sourceVideoId":701,"name":"途中检查","url":"v.mp4","urlNet":"${server.baseUrl()}v.mp4"}]},
                     {"lat":34.7,"lng":113.6,"time":"2026-12-17 15:00:00","videoList":[]}]}"""))
        val order = openOrder(stored)
        order.findViewById<TitleBar>(R.id.title_bar).rightView.performClick()
        val schedule = start<TransOrderScheduleActivity>(next(order)!!)
        val progress = schedule.findViewById<RecyclerView>(R.id.trans_schedule_progress_recycler)
        // One progress row, for the single box type in `countList`.
        waitFor { (progress.adapter?.itemCount ?: 0) == 1 }
        layout(progress)
        // Of the 2 boxes, the one cell in status "4" counts as finished, leaving one still to be
        // moved.
        assertTrue(texts(schedule.window.decorView).containsAll(listOf("20尺普柜 x 2", "待运输 1个集装箱", "已完成 1个集装箱")))
        click(schedule, R.id.trans_schedule_line_map_btn)
        val map = start<TransOrderLine2MapActivity>(next(schedule)!!)
        waitFor { map.allData.size == 3 }
        val mapView = map.findViewById<MapView>(R.id.trans_order_line_map_view)
        // The map gets a fixed size first; until it is laid out, the projection cannot map
        // coordinates to pixels.
        mapView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY))
        mapView.layout(0, 0, 1080, 1600)
        // (37.0, 115.0) is the middle trail point, the only one with a video.
        val point = mapView.map.projection.toScreenLocation(LatLng(37.0, 115.0))
        mapView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, point.x.toFloat(), point.y.toFloat(), 0))
        mapView.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, point.x.toFloat(), point.y.toFloat(), 0))
        // A down and up at the same spot, 10 ms apart, count as a tap on that point's marker,
        // which opens the point's videos.
        val videos = next(map)!!
        assertEquals(TransOrderMapLineDetailActivity::class.java.name, videos.component!!.className)
        val detail = start<TransOrderMapLineDetailActivity>(videos)
        // One pager page, matching the single video of the tapped point.
        assertEquals(1, detail.findViewById<ViewPager>(R.id.trans_order_map_line_detail_view_pager).adapter!!.count)
    }

    /**
     * From the camera list to the call dialog, the camera detail, the driver profile and the route
     * videos. Driver 77 with vehicle 901 holds leg 601, whose `cameraId` 55 matches the camera
     * row.
     */
    @Test
    fun theWaybillsCamerasTheirVideoAndTheDriver() {
        start<HomeActivity>(login())
        server.rows("user/api/user").add(json("""{"userId":"77","realName":"赵师傅","phone":"13700000007","genderStr":"男",
            "companyName":"郑州顺达物流","createTime":"2025-03-01 09:00:00","avatarNet":"","userAnnexDriverList":[],"userAnnexList":[]}"""))
        // The seeded vehicle's id 901 is the `vehicleId` every `leg` is given, which links the
        // plate to the leg.
        vehicle("77")
        storedOrder("503", "6", "运输中")
        // `leg` returns the stored row, so replacing `videosAddParams` on it afterwards changes
        // the leg the screens will load.
        leg("601", "3", "77", "铁矿砂-在途", ""","cameraId":"55","cameraNo":"C123456","cameraUrlAndroid":"${server.baseUrl()}live/C123456.flv",
            "boxNo":"CSNU1234567","trail":[{"lat":37.0,"lng":115.0,"time":"2026-12-17 11:00:00","videoList":[]}]""")
            .add("videosAddParams", json("""{"list":[{"sourceVideoId":"71","videoName":"途中","videoUrl":"upload/route.mp4",
                "videoUrlNet":"${server.baseUrl()}siwalu-oss/upload/route.mp4","firstPic":"","firstPicNet":"","_appSelector":false}]}""").get("list"))
        // the leg's camera is a device with two recordings
        server.rows("order/api/tsOrderCheck/camera").add(json("""{"checkCameraId":"55","cameraNo":"CAM0001"}"""))
        val cameras = start<YiDanTransCameraListActivity>(Intent(RuntimeEnvironment.getApplication(), YiDanTransCameraListActivity::class.java).putExtra("orderId", "503"))
        val rows = cameras.findViewById<RecyclerView>(R.id.yd_trans_camera_list_recycler)
        waitFor { (rows.adapter?.itemCount ?: 0) == 1 }
        layout(rows)
        assertTrue(texts(rows).containsAll(listOf("车牌号：豫A12345", "赵师傅", "13700000007")))
        holder(rows, 0).itemView.findViewById<View>(R.id.yd_trans_camera_user_info_view).performClick()
        // Confirming the call dialog is expected to start a `tel:` intent for the driver's phone.
        dialog()!!.findViewById<View>(R.id.tv_ui_confirm).performClick()
        val call = next(cameras)!!
        assertEquals("tel:13700000007", call.data.toString())

        // The row itself, as opposed to the driver area inside it, opens the camera detail.
        clickRow(rows, 0)
        val detail = start<YiDanTransCameraDetailActivity>(next(cameras)!!)
        // The number shown is the leg's `cameraNo`, not the camera row's, which has a different
        // value.
        assertEquals("摄像头编号：C123456", detail.findViewById<TextView>(R.id.ts_camera_detail_camera_no_tv).text.toString())
        assertEquals("赵师傅", detail.findViewById<TextView>(R.id.ts_camera_detail_driver_name_tv).text.toString())
        waitFor { server.requests().any { it.startsWith("order/api/tsOrderCell/nodes") } }
        // the history lists both recordings
        waitFor { detail.historyAdapter.count == 2 && detail.placeAdapter.itemCount > 0 }
        val history = detail.findViewById<RecyclerView>(R.id.ts_camera_detail_videos_history_recycler_view)
        // Camera view, second history row, last stop row, driver entry and videos entry must all
        // be reachable.
        assertReached(detail.findViewById(R.id.ts_camera_detail_camera_video_view), row(history, 1),
            row(detail.findViewById(R.id.ts_camera_detail_line_recycler_view), detail.placeAdapter.itemCount - 1),
            detail.findViewById(R.id.ts_camera_detail_driver_detail_view), detail.findViewById(R.id.ts_camera_detail_videos_view))
        layout(history)
        assertEquals(2, history.childCount)
        click(detail, R.id.ts_camera_detail_driver_detail_view)
        val driver = start<DriverInfoActivity>(next(detail)!!)
        val info = driver.findViewById<RecyclerView>(R.id.driver_info_base_recycler_view)
        // Five rows of base information are expected for the driver.
        waitFor { (info.adapter?.itemCount ?: 0) == 5 }
        assertReached(row(info, 4))
        layout(info)
        assertTrue(texts(info).toString(), texts(info).containsAll(listOf("姓名", "赵师傅", "手机号", "13700000007", "郑州顺达物流")))
        // the route videos of the leg
        waitFor { detail.videoCountTv.text.toString() == "1" }
        // The video count shows "1" from the one entry set on `videosAddParams`, and that list is
        // what the video screen shows.
        click(detail, R.id.ts_camera_detail_videos_view)
        val videos = start<TransOrderVideoListActivity>(next(detail)!!)
        assertEquals(1, videos.findViewById<RecyclerView>(R.id.trans_order_video_list_recycler_view).adapter!!.itemCount)
    }

    // ---- the driver's legs ----

    private fun driverId(): String = server.rows("user/api/user").single().get("userId").asString

    /** A waiting leg the platform split from an order, with its stops. */
    private fun waitCell(id: String, surplus: Int, goods: String = "钢卷"): JsonObject = json("""{"waitCellId":"$id","orderId":"503",
        "orderNo":"TS503","boxTypeId":"1","boxTypeName":"20尺普柜","goodsName":"$goods","goodsHsId":"7208","goodsWeight":"25",
        "packType":"W","startAddress":"天津港东疆港区","startPlace":"天津","endAddress":"郑州国际陆港","endPlace":"郑州",
        "startTime":"2026-12-18 08:00:00","endTime":"2026-12-20 18:00:00","carryEndTime":"2026-12-18 06:00:00",
        "transCellPrice":"350000","countSum":"2","countSurplus":$surplus,"waitCellDesc":"",
        "startContactPerson":"王发货","startContactPhone":"13900000001","endContactPerson":"李收货","endContactPhone":"13900000002",
        "nodes":[{"address":"天津港东疆港区","place":"天津","contactPerson":"王发货","contactPhone":"13900000001","lat":39.0,"lng":117.7,"sequence":"1"},
                 {"address":"郑州国际陆港","place":"郑州","contactPerson":"李收货","contactPhone":"13900000002","lat":34.7,"lng":113.6,"sequence":"2"}]}""")

    /** A leg of a driver as the stand-in keeps it once grabbed. */
    private fun leg(id: String, status: String, userId: String, goods: String, extra: String = ""): JsonObject {
        // Built from a waiting leg with id "8" plus the leg id, for example leg "601" from wait
        // cell "8601", so it carries the same stops and goods.
        val leg = waitCell("8$id", 0, goods)
        // `countSurplus` only belongs to waiting legs and is dropped.
        leg.remove("countSurplus")
        leg.addProperty("orderCellId", id)
        leg.addProperty("transCellNo", "TC$id")
        leg.addProperty("transCellStatus", status)
        leg.addProperty("userId", userId)
        leg.addProperty("vehicleId", "901")
        // `extra` is parsed with the three list fields and merged over them, so an `extra`
        // `videosAddParams` or `imagesAddParams` replaces the empty default.
        val more = json("{\"imagesAddParams\":[],\"videosAddParams\":[],\"trail\":[]$extra}")
        // `JsonObject.add` replaces an existing key, which lets `extra` override defaults and the
        // fields added above.
        more.entrySet().forEach { leg.add(it.key, it.value) }
        // Tests change the returned object after this point, for example
        // `aLegWithoutAVideoListOpensAnEmptyList` removing `videosAddParams`, and expect the
        // screens to see that change.
        server.rows("order/api/tsOrderCell").add(leg)
        return leg
    }

    /**
     * `vehicleId` 901 matches the one `leg` sets, and `approveStatus` "4" matches the approved
     * company seeded in `shipperState`.
     */
    private fun vehicle(userId: String) = server.rows("user/api/vehicle").add(json("""{"vehicleId":"901","licensePlate":"豫A12345",
        "approveStatus":"4","userId":"$userId","carTypeStr":"重型半挂牵引车","vehicleName":"解放J6","carSize":"13米","ton":"40"}"""))

    /** Every text of a view tree, shown or not. */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** The driver's legs screen (the TS_ORDER menu starts it) on a tab, and that tab's list once loaded. */
    private fun legsTab(legs: TransOrderActivity, tab: Int): RecyclerView {
        // Tabs are rows of their own list; tapping one is expected to move the pager.
        clickRow(legs.findViewById(R.id.trans_order_tab_recycler_view), tab)
        val pager = legs.findViewById<ViewPager>(R.id.trans_order_view_pager)
        // Fails when the tab tap did not switch pages.
        assertEquals(tab, pager.currentItem)
        // Reads the page's list through the adapter's fragment, which needs the page to have a
        // view, hence the pager check above.
        val rows = (pager.adapter as FragmentPagerAdapter<*>).getItem(tab).requireView().findViewById<RecyclerView>(R.id.trans_order_recycler_view)
        waitFor { (rows.adapter?.itemCount ?: 0) > 0 }
        layout(rows)
        return rows
    }

    /**
     * A bare intent, as the menu starts the legs screen.
     */
    private fun legs(): TransOrderActivity = start(Intent(RuntimeEnvironment.getApplication(), TransOrderActivity::class.java))

    /**
     * The four leg tabs. Tab 0 lists all of my legs, tab 1 the waiting leg, tab 2 the one in
     * status "3", tab 3 the one in status "5". User 1's leg appears nowhere, and tab 0 fills again
     * after the pager lets its page go.
     */
    @Test
    fun myLegsByStatus() {
        start<HomeActivity>(login())
        // `single()` fails unless exactly one user row exists, the one the login made.
        val me = driverId()
        server.rows("order/api/tsWaitCell").add(waitCell("801", 1))
        leg("601", "3", me, "铁矿砂-在途")
        leg("602", "5", me, "铁矿砂-已送达")
        leg("603", "3", "1", "别人的货")
        val legs = legs()
        // Only goods-name texts are kept; "钢卷" is the default goods of `waitCell`, so it marks the
        // waiting leg.
        val shown = (0..3).map { tab -> texts(legsTab(legs, tab)).filter { it.startsWith("铁矿砂") || it == "钢卷" || it == "别人的货" } }
        // One inner list per tab, in tab order.
        assertEquals(listOf(listOf("铁矿砂-在途", "铁矿砂-已送达"), listOf("钢卷"), listOf("铁矿砂-在途"), listOf("铁矿砂-已送达")), shown)
        // back on the first tab, whose page the pager had let go, the list shows again
        assertEquals(shown[0], texts(legsTab(legs, 0)).filter { it.startsWith("铁矿砂") })
    }

    /** Picks the driver's vehicle in the dialog that opened and confirms. */
    private fun pickVehicleAndConfirm() {
        val cars = dialog()!!
        val list = cars.findViewById<RecyclerView>(R.id.dialog_selector_car_recycler_view)
        waitFor { (list.adapter?.itemCount ?: 0) > 0 }
        // Row 0 is the only vehicle seeded for the driver.
        clickRow(list, 0)
        cars.findViewById<View>(R.id.dialog_selector_car_submit_btn).performClick()
        // A second dialog asks for confirmation; only after confirming is the grab sent.
        waitFor { dialog()?.let { withText(it.window!!.decorView, "是否确认接单？") } != null }
        dialog()!!.findViewById<View>(R.id.tv_ui_confirm).performClick()
    }

    /**
     * Grabbing a waiting leg with 1 box left creates a leg in status "1" for this driver and
     * vehicle 901, and removes the waiting leg.
     */
    @Test
    fun grabAWaitingLegWithMyVehicle() {
        start<HomeActivity>(login())
        val me = driverId()
        vehicle(me)
        server.rows("order/api/tsWaitCell").add(waitCell("801", 1))
        val rows = legsTab(legs(), 1)
        holder(rows, 0).itemView.findViewById<View>(R.id.item_trans_order_receive_btn).performClick()
        pickVehicleAndConfirm()
        waitFor { dialog()?.let { withText(it.window!!.decorView, "抢单成功") } != null }
        // The result endpoint is expected to be called exactly twice during one grab.
        assertEquals(2, server.requests().count { it.startsWith("order/api/tsWaitCell/rob/res") })
        val leg = server.rows("order/api/tsOrderCell").single()
        assertEquals(me, leg.get("userId").asString)
        assertEquals("901", leg.get("vehicleId").asString)
        assertEquals("1", leg.get("transCellStatus").asString)
        // Taking the last box empties the waiting table.
        assertTrue(server.rows("order/api/tsWaitCell").isEmpty())
    }

    /**
     * The boxes are taken by others after the detail screen opened: `countSurplus` drops to 0
     * before confirming, so the grab fails, no leg is made and the screen stays open.
     */
    @Test
    fun aGrabFailsWhenOthersTookTheBoxesFirst() {
        start<HomeActivity>(login())
        vehicle(driverId())
        server.rows("order/api/tsWaitCell").add(waitCell("801", 1))
        val legs = legs()
        clickRow(legsTab(legs, 1), 0)
        // The row tap starts the detail for a result; that request's intent opens it here.
        val detail = start<TransOrderWaitReceiveDetailActivity>(shadowOf(legs).nextStartedActivityForResult.intent)
        // Changed only after the detail loaded, so the screen still offers the grab it will lose.
        server.rows("order/api/tsWaitCell").single().addProperty("countSurplus", 0)
        click(detail, R.id.wait_init_order_detail_confirm_button)
        pickVehicleAndConfirm()
        waitFor { dialog()?.let { withText(it.window!!.decorView, "抢单失败") } != null }
        // A failed grab leaves no leg behind.
        assertTrue(server.rows("order/api/tsOrderCell").isEmpty())
        assertFalse(detail.isFinishing)
    }

    /** A leg's screen, opened as the legs list opens it. */
    private fun legScreen(id: String): TransOrderDetailActivity {
        // Only `id` is passed, as the legs list passes it.
        val screen = start<TransOrderDetailActivity>(Intent(RuntimeEnvironment.getApplication(), TransOrderDetailActivity::class.java).putExtra("id", id))
        // Two stops, from the two `nodes` every leg inherits from `waitCell`.
        waitFor { screen.orderData != null && screen.placeAdapter.itemCount == 2 }
        return screen
    }

    /**
     * Navigation and calling on a leg. Stop row 1 opens a Baidu Maps driving route to the second
     * node. The contact number dials the first stop's contact through `ACTION_DIAL`.
     */
    @Test
    fun navigateToAStopAndCallItsContact() {
        start<HomeActivity>(login())
        leg("601", "3", driverId(), "铁矿砂-在途")
        val screen = legScreen("601")
        // Row 1 is the second node, whose lat, lng and address build the destination below.
        clickRow(screen.findViewById(R.id.order_detail_place_recycler_view), 1)
        dialog()!!.findViewById<View>(R.id.dialog_2_map_bd_map_btn).performClick()
        val navigate = next(screen)!!
        // The destination is `latlng:` plus the node's lat and lng, with its address as `name`,
        // and `mode=driving`.
        assertEquals("baidumap://map/direction?destination=latlng:34.7,113.6|name:郑州国际陆港&mode=driving", navigate.data.toString())
        // This number is the start stop's contact, not the contact of the stop tapped above.
        click(screen, R.id.start_order_receive_user_phone_text_view)
        dialog()!!.findViewById<View>(R.id.tv_ui_confirm).performClick()
        val dial = next(screen)!!
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel:13900000001", dial.data.toString())
    }

    /**
     * Delete video 701 from a leg with two, leaving 702, then publish a new clip. The clip's title
     * and bytes are saved as the second entry.
     */
    @Test
    fun deleteALegVideoThenPublishOne() {
        // the device plays any clip it is handed (the published clip is previewed)
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(3000, 0) }
        start<HomeActivity>(login())
        leg("601", "3", driverId(), "铁矿砂-在途", ""","videosAddParams":[
            {"sourceVideoId":"701","videoName":"装货前","videoUrl":"upload/a.mp4","videoUrlNet":"${server.baseUrl()}siwalu-oss/upload/a.mp4"},
            {"sourceVideoId":"702","videoName":"途中","videoUrl":"upload/b.mp4","videoUrlNet":"${server.baseUrl()}siwalu-oss/upload/b.mp4"}]""")
        val screen = legScreen("601")
        // The count shown comes from the two `videosAddParams` entries.
        assertEquals("2", screen.videoCountTextView!!.text.toString())
        click(screen, R.id.trans_order_detail_video_view)
        val listRequest = shadowOf(screen).nextStartedActivityForResult
        val videos = start<TransOrderVideoListActivity>(listRequest.intent)
        val rows = videos.findViewById<RecyclerView>(R.id.trans_order_video_list_recycler_view)
        assertEquals(2, rows.adapter!!.itemCount)
        assertEquals("删除", videos.findViewById<TitleBar>(R.id.title_bar).rightView.text.toString())
        // The right view, labelled delete, switches the list to select mode, so the row tap
        // selects video 701.
        videos.findViewById<TitleBar>(R.id.title_bar).rightView.performClick()
        clickRow(rows, 0)
        click(videos, R.id.trans_order_video_del_btn)
        dialog()!!.findViewById<View>(R.id.tv_ui_confirm).performClick()
        // Waits for both the stored row and the shown list to drop to one video.
        waitFor { server.rows("order/api/tsOrderCell").single().getAsJsonArray("videosAddParams").size() == 1 && rows.adapter!!.itemCount == 1 }
        assertEquals("702", server.rows("order/api/tsOrderCell").single().getAsJsonArray("videosAddParams")[0].asJsonObject.get("sourceVideoId").asString)

        videos.findViewById<TitleBar>(R.id.title_bar).rightView.performClick()
        click(videos, R.id.trans_order_video_add_btn)
        val publishRequest = shadowOf(videos).nextStartedActivityForResult
        val publish = start<TransOrderPublishVideoActivity>(publishRequest.intent)
        dialog()!!.findViewById<View>(R.id.dialog_selector_video_file_btn).performClick()
        // 4096 bytes of 0 to 255 repeating; the exact bytes are compared after the upload.
        val clip = File(RuntimeEnvironment.getApplication().cacheDir, "unloading.mp4").apply { writeBytes(ByteArray(4096) { it.toByte() }) }
        pickFromDevice(publish, clip)
        // The submit button is expected to enable once the clip is ready, and the storage
        // credentials request proves the upload began.
        waitFor(30_000) { publish.findViewById<View>(R.id.trans_order_publish_video_submit_btn).isEnabled && server.requests().any { it.startsWith("file/api/file/ossRoleResponse") } }
        type(publish, R.id.trans_order_publish_video_title_et, "卸货完成")
        click(publish, R.id.trans_order_publish_video_submit_btn)
        waitFor { server.rows("order/api/tsOrderCell").single().getAsJsonArray("videosAddParams").size() == 2 }
        val published = server.rows("order/api/tsOrderCell").single().getAsJsonArray("videosAddParams")[1].asJsonObject
        assertEquals("卸货完成", published.get("videoName").asString)
        // The published clip is fetched back from `videoUrlNet` and must match the local bytes.
        assertArrayEquals(clip.readBytes(), URL(published.get("videoUrlNet").asString).readBytes())
        waitFor { dialog()?.let { withText(it.window!!.decorView, "发布成功") } != null }
        waitFor { publish.isFinishing }
    }

    /**
     * A leg row with no `videosAddParams` key must still open the video list, with zero rows.
     */
    @Test
    fun aLegWithoutAVideoListOpensAnEmptyList() {
        start<HomeActivity>(login())
        // Removed from the returned object after it was added, so the stored leg lacks the key
        // entirely rather than having an empty list.
        leg("601", "3", driverId(), "铁矿砂-在途").remove("videosAddParams")
        val screen = legScreen("601")
        click(screen, R.id.trans_order_detail_video_view)
        val videos = start<TransOrderVideoListActivity>(shadowOf(screen).nextStartedActivityForResult.intent)
        assertEquals(0, videos.findViewById<RecyclerView>(R.id.trans_order_video_list_recycler_view).adapter!!.itemCount)
    }

    /** A small real JPEG photo in the app's cache, as a file the system picker hands over. */
    private fun photo(name: String): File {
        // 64 by 48 pixels in RGB, small enough to upload quickly and still a real JPEG.
        val image = java.awt.image.BufferedImage(64, 48, java.awt.image.BufferedImage.TYPE_INT_RGB)
        // Red is x times 4 (0 to 252), green y times 5 (0 to 235), blue the name length times 9.
        // For "receipt.jpg", pixel (10, 2) is red 40, green 10, blue 99, so names of different
        // lengths give different bytes.
        for (x in 0 until 64) for (y in 0 until 48) image.setRGB(x, y, (x * 4 shl 16) or (y * 5 shl 8) or name.length * 9)
        val file = File(RuntimeEnvironment.getApplication().cacheDir, name)
        // Written as JPEG into the cache, where `pickFromDevice` hands it to the screen.
        javax.imageio.ImageIO.write(image, "jpg", file)
        return file
    }

    /**
     * Leg in status "2" with three vehicle photos. The test fills the six loading slots and the
     * weighbridge photo, types the box number and weight, and scans a GPS code. Start is then
     * enabled, and starting moves the leg to status "3" with one trail point.
     */
    @Test
    fun loadTheBoxScanTheGpsAndStartTheTrip() {
        start<HomeActivity>(login())
        // Stored photo links are this base plus the relative `imgUrl`, matching how the other rows
        // here build `*Net` links.
        val url = server.baseUrl() + "siwalu-oss/upload/"
        leg("601", "2", driverId(), "铁矿砂-装箱", ""","imagesAddParams":[
            {"imageName":"f.jpg","imageType":"BE_FASTER","imgUrl":"upload/f.jpg","imgUrlNet":"${url}f.jpg"},
            {"imageName":"b.jpg","imageType":"BE_BODY","imgUrl":"upload/b.jpg","imgUrlNet":"${url}b.jpg"},
            {"imageName":"e.jpg","imageType":"BE_END","imgUrl":"upload/e.jpg","imgUrlNet":"${url}e.jpg"}]""")
        val screen = legScreen("601")
        val submit = screen.findViewById<View>(R.id.trans_order_detail_submit_button)
        // The button reads start-transport but stays disabled while anything required is missing.
        assertEquals("开始运输", (submit as TextView).text.toString())
        assertFalse(submit.isEnabled)
        val loading = screen.findViewById<RecyclerView>(R.id.trans_order_detail_zxLiu_recycler_view)
        // One photo per loading slot, 0 to 5; each saves as a `BOX_*` type, in slot order.
        for (slot in 0 until 6) {
            clickRow(loading, slot)
            pickFromDevice(screen, photo("box-$slot.jpg"))
        }
        clickRow(screen.findViewById(R.id.trans_order_detail_weight_recycler_view), 0)
        pickFromDevice(screen, photo("weighbridge.jpg"))
        type(screen, R.id.trans_order_box_id_et, "CSNU1234567")
        type(screen, R.id.trans_order_detail_weight_et, "24.8")
        // Granting the camera first keeps the scan screen open, as the next lines check, instead
        // of ending on a refused permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA)
        click(screen, R.id.trans_order_detail_gps_scan_view)
        val scanRequest = shadowOf(screen).nextStartedActivityForResult
        val scan = start<ScanQrCodeActivity>(scanRequest.intent)
        assertFalse(scan.isFinishing)
        // The scan result carries the code in the `data` extra, which the screen shows as the GPS
        // number.
        shadowOf(screen).receiveResult(scanRequest.intent, Activity.RESULT_OK, Intent().putExtra("data", "GPS860000123"))
        assertEquals("GPS860000123", screen.gpsNoTextView!!.text.toString())
        // Seven uploads must finish before submit enables, hence the long wait.
        waitFor(60_000) { submit.isEnabled }
        assertTrue(loadedWithin(row(loading, 0).findViewById(R.id.item_trans_order_detail_image_view)))
        assertReached(row(loading, 5), row(screen.findViewById(R.id.trans_order_detail_weight_recycler_view), 0),
            screen.findViewById(R.id.trans_order_box_id_et), screen.findViewById(R.id.trans_order_detail_weight_et),
            screen.findViewById(R.id.trans_order_detail_gps_scan_view), submit)
        click(screen, R.id.trans_order_detail_submit_button)
        waitFor { dialog()?.let { withText(it.window!!.decorView, "是否开始运输？") } != null }
        dialog()!!.findViewById<View>(R.id.tv_ui_confirm).performClick()
        waitFor { server.rows("order/api/tsOrderCell").single().get("transCellStatus").asString == "3" }
        val leg = server.rows("order/api/tsOrderCell").single()
        assertEquals("CSNU1234567", leg.get("boxNo").asString)
        assertEquals("GPS860000123", leg.get("gpsNumber").asString)
        assertEquals("24.8", leg.get("goodsWeightReal").asString)
        val types = leg.getAsJsonArray("imagesAddParams").map { it.asJsonObject.get("imageType").asString }
        // The three seeded vehicle photos keep their order, followed by the six loading slots and
        // the weighbridge photo: ten in all.
        assertEquals(listOf("BE_FASTER", "BE_BODY", "BE_END", "BOX_EMP", "BOX_HALF", "BOX_OPEN", "BOX_OPEN_HALF", "BOX_CLOSE", "BOX_DOWN", "WEIGHT_IMG"), types)
        // Starting the trip adds one point to the leg's trail.
        assertEquals(1, leg.getAsJsonArray("trail").size())
        waitFor { screen.orderData?.transCellStatus == "3" && submit.text.toString() == "结束运输" }
    }
}
