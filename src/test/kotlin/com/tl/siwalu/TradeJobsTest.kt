/*
 * Drives the trade-order flow end to end under Robolectric: listing import orders by status,
 * creating, confirming, editing, cancelling and searching orders, then the special-goods order
 * with its files, bills, payment progress, pay orders and IoT media. Tests log in through
 * HomeActivity, seed the server's rows ("order/api/slOrder" and the like) before opening the
 * screens that read them, and assert on those same rows after the screens write back. The private
 * helpers find list rows and their texts, tap rows and dialog views once they appear, and pass
 * results between screens started for a result. Seeded ids tie the data together: goods 501 of
 * company 601, addresses 801 and 802, the other party 701, and orders keyed by sellId.
 */
package com.tl.siwalu

import android.app.Activity
import android.content.Intent
import android.view.View
import android.net.Uri
import com.google.gson.Gson
import com.tl.siwalu.http.api.sl.SlOrderInfoApi
import com.tl.siwalu.order.ui.ImOrderBillPriceConfirmActivity
import com.tl.siwalu.order.ui.ImOrderPayProgressActivity
import com.tl.siwalu.order.ui.MyOrderActivity
import com.tl.siwalu.order.ui.MyOrderOfflinePayFragment
import com.tl.siwalu.order.ui.MyOrderPayDetailActivity
import com.tl.siwalu.order.ui.SpecialGoodsOrderConfirmActivity
import com.tl.siwalu.trade_order.ui.TheTradeOrderSearchActivity
import com.tl.siwalu.ui.activity.BrowserActivity
import com.tl.siwalu.ui.activity.ImageSelectActivity
import com.tl.siwalu.ui.activity.VideoSelectActivity
import com.tl.siwalu.common_module.ui.AppSelectPictureActivity
import com.tl.siwalu.utils.AppCommonMenuJumpManager
import java.io.File
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.EditText
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.tl.widget.layout.WrapRecyclerView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.gson.JsonObject
import com.hjq.bar.TitleBar
import com.tl.siwalu.address.ui.CompanyAddressListActivity
import com.tl.siwalu.address.ui.CountrySelectorActivity
import com.tl.siwalu.manager.UserInfoManager
import com.tl.siwalu.order.ui.CreateIMOrderActivity
import com.tl.siwalu.order.ui.IMOrderHistoryActivity
import com.tl.siwalu.trade_order.ui.TheTradeOrderActivity
import com.tl.siwalu.ui.activity.HomeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.GraphicsMode
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Trade orders, their bills, payment progress and pay orders. */
class TradeJobsTest : AppTest() {

    /** Every RecyclerView row under a view (a list in a dialog window is laid out first, as a screen would). */
    private fun rows(view: View): List<View> = when (view) {
        is RecyclerView -> {
            // A RecyclerView in a dialog window can hold fewer children than its adapter has items
            // when nothing has laid it out yet. Measuring it at an exact 1080 by 6000 and laying
            // it out there binds as many rows as fit that height, so later lookups see them. A
            // list that already shows all its items is left as it is. Descent stops at each
            // RecyclerView and returns its direct children, so lists nested inside a row are not
            // searched.
            if (view.childCount < (view.adapter?.itemCount ?: 0)) {
                view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY))
                view.layout(0, 0, 1080, 6000)
            }
            (0 until view.childCount).map { view.getChildAt(it) }
        }
        is ViewGroup -> (0 until view.childCount).flatMap { rows(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** The texts of a view's visible parts. */
    private fun texts(view: View): List<String> = when {
        // Anything not VISIBLE, whether INVISIBLE or GONE, drops its whole subtree, so only texts
        // a user could read are collected; the visibility of ancestors above the given view is not
        // checked.
        view.visibility != View.VISIBLE -> emptyList()
        // Blank texts are dropped, so an empty TextView adds nothing; an EditText is a TextView,
        // so typed input counts too.
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        // Children are read in child order, so joined texts follow the order of the views in the
        // group.
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** Taps the list row showing the text, once it is there. */
    private fun clickRow(root: () -> View?, text: String) {
        // The wait is on the text, not on the list alone, since rows fill in after their data
        // loads; root is a function, so a view replaced in the meantime is looked up afresh on
        // each check.
        waitFor { root()?.let { rows(it).any { row -> texts(row).any { it.contains(text) } } } == true }
        // The first matching row in child order is tapped, and contains matches part of a text, so
        // "上海市浦东新区" finds a row showing the full address.
        rows(root()!!).first { row -> texts(row).any { it.contains(text) } }.performClick()
    }

    /** Taps the view of the latest dialog showing the text. */
    private fun clickInDialog(text: String) {
        // withText gives null until a view with the text exists in the latest dialog's window, and
        // the wait ends on the first non-null.
        waitFor { dialog()?.window?.decorView?.let { withText(it, text) } != null }
        // dialog() is read again, so the tap goes to whichever dialog is current once the wait
        // ends.
        withText(dialog()!!.window!!.decorView, text)!!.performClick()
    }

    /** Opens the screen the caller started for a result, lets the user act on it and hands its result back. */
    private fun <A : Activity> forResult(caller: Activity, act: (A) -> Unit) {
        // The intent the caller started is taken here and also serves as the request the result is
        // matched to.
        val request = next(caller)!!
        // Starting the screen from that exact intent gives it the caller's extras.
        val screen = start<A>(request)
        act(screen)
        // The callback has to make the screen finish, for example by picking a row that sets a
        // result; otherwise this wait does not end.
        waitFor { screen.isFinishing }
        // The finished screen's result code and data are handed to the caller as the answer to
        // that request, as the system does once a screen started for a result closes.
        shadowOf(caller).receiveResult(request, shadowOf(screen).resultCode, shadowOf(screen).resultIntent)
    }

    /**
     * Throws unless a user is logged in, so tests call it only after login().
     */
    private fun me(): String = UserInfoManager.getUserInfo()!!.userId

    /** Goods of a seller's company and two company addresses, as the goods and address jobs leave them. */
    private fun goodsAndAddresses() {
        // The goods belong to company 601 with contact user 701, matching the seller id 701 and
        // the chat token chat701 used by the tests below.
        server.rows("order/api/gsGoods").add(json("""{"goodsId":"501","goodsName":"铜精矿","hsId":"2603000010","unit":"吨",
            "companyId":"601","companyName":"远洋矿业有限公司","linkUserId":"701","linkUserName":"王经理","linkUserPhone":"13900000001",
            "approveStatus":"1","voCount":0}"""))
        // Address 801 is used as the buyer-side address, and its text is what openOrderToConfirm
        // waits for.
        server.rows("user/api/ucCompany/address").add(json("""{"companyAddressId":"801","address":"上海市浦东新区外高桥港区",
            "linkName":"李四","linkPhone":"13700000001","countryCode":"CN","countryName":"中国"}"""))
        // Address 802 is used as the seller-side address; its phone reappears in the order's
        // slAddress, which is what the call action dials.
        server.rows("user/api/ucCompany/address").add(json("""{"companyAddressId":"802","address":"符拉迪沃斯托克港口路8号",
            "linkName":"Ivan","linkPhone":"79000000001","countryCode":"RU","countryName":"俄罗斯"}"""))
    }

    /** An order as creating it leaves it on the stand-in (amounts in hundredths). */
    private fun order(sellId: String, buyer: String, seller: String, status: String, goodsName: String = "铜精矿"): JsonObject {
        // The sellId doubles as orderId and, prefixed with SL, as orderNo, so order 1001 shows as
        // SL1001 in pay lists. Amounts are hundredths: goodsPrice 1250 is 12.50 per unit,
        // goodsPriceSum 3750 is 3 × 12.50 = 37.50, and goodsPriceBefore 1000 is a prepayment of
        // 10.00. The nested slAddress repeats addresses 801 and 802 in the form the order screens
        // read.
        val order = json("""{"sellId":"$sellId","orderId":"$sellId","orderNo":"SL$sellId","goodsId":"501","goodsName":"$goodsName",
            "goodsHsId":"2603000010","buyNumber":"3","legalUnit":"吨","goodsPrice":"1250","goodsPriceSum":"3750","goodsPriceBefore":"1000",
            "currencyCode":"USD","currencyName":"美元","countryCode":"RU","countryName":"俄罗斯","portCode":"2201","portCodeName":"上海海关",
            "exitusDate":"2027-01-15","buyAddressId":"801","sellAddressId":"802","tradeStatus":"$status","buyerUserId":"$buyer",
            "sellerUserId":"$seller","sellerCompanyId":"601","sellerCompanyName":"远洋矿业有限公司","createTime":"2026-12-01 10:00:00",
            "slAddress":{"sellId":"$sellId","buyAddressId":"801","buyAddress":"上海市浦东新区外高桥港区","buyUserName":"李四",
            "buyPhone":"13700000001","buyCountryCode":"CN","sellAddressId":"802","sellAddress":"符拉迪沃斯托克港口路8号",
            "sellUserName":"Ivan","sellPhone":"79000000001","sellCountryCode":"RU"}}""")
        // The stored object is the same one returned, so properties a test adds afterwards are
        // what the list then shows, as importOrdersByStatus relies on.
        server.rows("order/api/slOrder").add(order)
        return order
    }

    /** From Home's 我自己 page: the import (IN) orders, on the tab of a status. */
    private fun importOrders(home: HomeActivity, tab: String): TheTradeOrderActivity {
        // The navigation row labelled 我自己 switches Home to the page holding the import-goods
        // entry, which is looked up only after the wait below.
        clickRow({ home.findViewById(R.id.rv_home_navigation) }, "我自己")
        waitFor { home.findViewById<View>(R.id.mine_import_goods_view) != null }
        // Tapping the entry starts TheTradeOrderActivity, which next(home) yields and start opens.
        home.findViewById<View>(R.id.mine_import_goods_view).performClick()
        val orders = start<TheTradeOrderActivity>(next(home)!!)
        // Tapping a tab by its label moves the pager to that status's page.
        clickRow({ orders.findViewById(R.id.trade_order_tab_recycler) }, tab)
        return orders
    }

    /** The rows the list page of a status shows. */
    private fun listed(orders: TheTradeOrderActivity, status: String): List<String> {
        // Each status page is a fragment whose "status" argument names its status, with "" for the
        // page listing every status; requireView throws if that page has not created its view yet.
        val page = orders.supportFragmentManager.fragments.first { it.arguments?.getString("status") == status }.requireView()
        // Only rows holding the order-id view count as orders, so other rows on the page are
        // skipped; each order becomes one string of its visible texts joined by spaces.
        return rows(page).filter { it.findViewById<View>(R.id.im_order_list_id_tv) != null }.map { texts(it).joinToString(" ") }
    }

    /** Types into an input of a list row. */
    private fun editRow(list: RecyclerView, position: Int, id: Int, text: String) {
        // The row is matched by adapter position, not by child index, since the first child need
        // not be item 0 once the list scrolls or recycles.
        val row = { rows(list).firstOrNull { list.getChildAdapterPosition(it) == position } }
        waitFor { row() != null }
        // The row is looked up again after the wait, since the one seen during it may have been
        // rebound.
        row()!!.findViewById<EditText>(id).setText(text)
    }

    /** The order screen as the chat's "create order" opens it: the goods and the seller's chat token. */
    private fun fromChat(): CreateIMOrderActivity = start(
        Intent(RuntimeEnvironment.getApplication(), CreateIMOrderActivity::class.java)
            .putExtra("goods_id", "501").putExtra("token", "chat701")
    )

    /** An import order to confirm, opened from its list as a user taps through. */
    private fun openOrderToConfirm(): CreateIMOrderActivity {
        // login() gives the intent that HomeActivity starts from.
        val home = start<HomeActivity>(login())
        goodsAndAddresses()
        // An order the logged-in user buys from 701, in status W, which the 待确认 tab lists.
        order("1001", buyer = me(), seller = "701", status = "W")
        val orders = importOrders(home, "待确认")
        // The W page's view is looked up on each check, so the tap waits until that page shows the
        // goods row.
        clickRow({ orders.supportFragmentManager.fragments.first { it.arguments?.getString("status") == "W" }.requireView() }, "铜精矿")
        val confirm = start<CreateIMOrderActivity>(next(orders)!!)
        // The buyer address text appears only once the order's details have loaded, so callers get
        // a filled screen.
        waitFor { visibleTexts(confirm.window.decorView).contains("上海市浦东新区外高桥港区") }
        return confirm
    }

    /**
     * Returns the stored row as the screens left it; first throws if no order has that sellId.
     */
    private fun stored(sellId: String): JsonObject = server.rows("order/api/slOrder").first { it["sellId"].asString == sellId }

    /**
     * Three orders are seeded: two the user buys (W and R) and one the user sells. The import list
     * must show only the bought ones, each on its status page and on the page of every status.
     */
    @Test
    // the tab labels are measured with real fonts
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun importOrdersByStatus() {
        val home = start<HomeActivity>(login())
        goodsAndAddresses()
        // a total with a part of a hundredth (3 × 12.505)
        order("1001", buyer = me(), seller = "701", status = "W", goodsName = "铜精矿").addProperty("goodsPriceSum", "3751.5")
        order("1002", buyer = me(), seller = "701", status = "R", goodsName = "锌精矿")
        // Order 1003 has the logged-in user as seller, so neither import page lists it.
        order("1003", buyer = "702", seller = me(), status = "W", goodsName = "铅精矿")
        val orders = importOrders(home, "待确认")
        assertEquals("进口订单", orders.title)
        // The 待确认 tab is page 1 of the pager.
        assertEquals(1, orders.findViewById<ViewPager>(R.id.trade_order_view_pager).currentItem)
        waitFor { listed(orders, "W").isNotEmpty() }
        assertEquals(1, listed(orders, "W").size)
        assertTrue(listed(orders, "W").single().contains("铜精矿"))
        // 3751.5 hundredths is 37.515, which the list shows rounded to two places as 37.52.
        assertTrue(listed(orders, "W").single().contains("37.52"))
        assertTrue(listed(orders, "W").single().contains("待确认"))
        // The "" page lists every status, so it holds 1001 and 1002 but not 1003.
        waitFor { listed(orders, "").size == 2 }
        assertFalse(listed(orders, "").any { it.contains("铅精矿") })
        // the tabs share the width and show their labels whole
        assertEquals(emptyList<String>(), cutTabLabels(orders.findViewById(R.id.trade_order_tab_recycler)))
    }

    /**
     * The logged-in user joins company 601, which owns goods 501, so that user becomes the seller;
     * user 701, whose chat token fromChat passes, becomes the buyer.
     */
    @Test
    fun createAnOrderForGoods() {
        start<HomeActivity>(login())
        goodsAndAddresses()
        // the seller works for the goods' company; the buyer is the other party of the chat
        server.rows("user/api/user").single().addProperty("companyId", "601")
        server.rows("user/api/user").add(json("""{"userId":"701","phone":"13900000001","chatToken":"chat701","companyId":"602"}"""))
        val create = fromChat()
        assertEquals("创建订单", create.title)
        // The top list's rows are used by position: 2 is the count, 3 the unit price, 4 the total
        // and 5 the prepayment.
        val top = { create.findViewById<RecyclerView>(R.id.im_order_top_recycler_view) }
        clickRow(top, "商品名称")
        clickRow({ dialog()?.window?.decorView }, "铜精矿")
        // Picking the goods fills in its HS code, which marks the pick as applied.
        waitFor { visibleTexts(top()).contains("2603000010") }
        editRow(top(), 2, R.id.im_order_goods_count_content_edit, "3")
        // Amounts typed in units are stored in hundredths: 12.5 becomes 1250, 37.5 becomes 3750
        // and 10 becomes 1000, as the assertions below check.
        editRow(top(), 3, R.id.im_order_edit_right_edit_text, "12.5")
        editRow(top(), 4, R.id.im_order_edit_right_edit_text, "37.5")
        editRow(top(), 5, R.id.im_order_edit_right_edit_text, "10")
        clickRow(top, "币制")
        clickRow({ dialog()?.window?.decorView }, "美元")
        val bottom = { create.findViewById<RecyclerView>(R.id.im_order_bottom_recycler_view) }
        clickRow(bottom, "抵运国")
        // The country screen is started for a result; picking 俄罗斯 sets countryCode RU.
        forResult<CountrySelectorActivity>(create) { clickRow({ it.window.decorView }, "俄罗斯") }
        clickRow(bottom, "离境口岸")
        clickRow({ dialog()?.window?.decorView }, "上海海关")
        clickRow(bottom, "出口日期")
        // The date dialog is confirmed with the date it opens on.
        clickInDialog("确定")
        click(create, R.id.im_order_shipper_view)
        // The shipper pick becomes buyAddressId 801, and the consignee pick below becomes
        // sellAddressId 802.
        forResult<CompanyAddressListActivity>(create) { clickRow({ it.window.decorView }, "上海市浦东新区") }
        click(create, R.id.im_order_consignee_view)
        forResult<CompanyAddressListActivity>(create) { clickRow({ it.window.decorView }, "符拉迪沃斯托克") }
        report("t3-create-order", create)
        // Submitting closes the screen and adds the single order row checked below.
        click(create, R.id.im_order_submit_button)
        waitFor { create.isFinishing }
        assertEquals("发送成功", lastToast())
        val order = server.rows("order/api/slOrder").single()
        assertEquals("501", order["goodsId"].asString)
        assertEquals("3", order["buyNumber"].asString)
        assertEquals("1250", order["goodsPrice"].asString)
        assertEquals("3750", order["goodsPriceSum"].asString)
        assertEquals("1000", order["goodsPriceBefore"].asString)
        assertEquals("USD", order["currencyCode"].asString)
        assertEquals("RU", order["countryCode"].asString)
        assertEquals("2201", order["portCode"].asString)
        assertEquals("801", order["buyAddressId"].asString)
        assertEquals("802", order["sellAddressId"].asString)
        assertEquals("W", order["tradeStatus"].asString)
        // The buyer is the chat partner 701 and the seller is the logged-in user, the reverse of
        // the orders the import list shows.
        assertEquals("701", order["buyerUserId"].asString)
        assertEquals(me(), order["sellerUserId"].asString)
    }

    /**
     * Without goods, submit is refused with a toast, the screen stays open and no order is stored.
     */
    @Test
    fun anOrderWithoutGoodsIsRefused() {
        start<HomeActivity>(login())
        val create = fromChat()
        click(create, R.id.im_order_submit_button)
        // The latest toast is checked for null first, so lastToast is read only once a toast
        // exists.
        waitFor { ShadowToast.getLatestToast() != null && lastToast() == "请选择商品" }
        assertFalse(create.isFinishing)
        assertTrue(server.rows("order/api/slOrder").isEmpty())
    }

    /**
     * Goods, prices and currency are set but no shipper or consignee is picked, so submit stops at
     * the shipper check and nothing is stored.
     */
    @Test
    fun anOrderWithoutAddressesIsRefused() {
        start<HomeActivity>(login())
        goodsAndAddresses()
        server.rows("user/api/user").single().addProperty("companyId", "601")
        val create = fromChat()
        val top = { create.findViewById<RecyclerView>(R.id.im_order_top_recycler_view) }
        clickRow(top, "商品名称")
        clickRow({ dialog()?.window?.decorView }, "铜精矿")
        waitFor { visibleTexts(top()).contains("2603000010") }
        editRow(top(), 3, R.id.im_order_edit_right_edit_text, "12.5")
        editRow(top(), 4, R.id.im_order_edit_right_edit_text, "37.5")
        editRow(top(), 5, R.id.im_order_edit_right_edit_text, "10")
        clickRow(top, "币制")
        clickRow({ dialog()?.window?.decorView }, "美元")
        click(create, R.id.im_order_submit_button)
        waitFor { ShadowToast.getLatestToast() != null && lastToast() == "请选择境内发货人" }
        assertTrue(server.rows("order/api/slOrder").isEmpty())
    }

    /**
     * The title bar's right view offers a call; after the confirm dialog, the dial intent carries
     * the seller-side phone from the order's slAddress. Confirming then closes the screen, moves
     * the order from W to R and adds a pay row in W, its prepayment now due.
     */
    @Test
    fun callTheSellerThenConfirmTheOrder() {
        val confirm = openOrderToConfirm()
        assertEquals("订单确认", confirm.title)
        confirm.findViewById<TitleBar>(R.id.title_bar).rightView.performClick()
        confirmDialog()
        val dial = next(confirm)!!
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel:79000000001", dial.dataString)
        click(confirm, R.id.im_order_create_operation_confirm_btn)
        waitFor { confirm.isFinishing }
        assertEquals("R", stored("1001")["tradeStatus"].asString)
        assertEquals("W", server.rows("order/api/slOrderPay").single()["sellPayStatus"].asString)
    }

    @Test
    fun editTheOrderAndSeeItsHistory() {
        val confirm = openOrderToConfirm()
        // Position 3 is the unit price; typing 13 is saved as 1300 hundredths, which the wait
        // below checks.
        editRow(confirm.findViewById(R.id.im_order_top_recycler_view), 3, R.id.im_order_edit_right_edit_text, "13")
        click(confirm, R.id.im_order_create_operation_save_btn)
        waitFor { stored("1001")["goodsPrice"].asString == "1300" }
        click(confirm, R.id.im_order_my_service_history_view)
        val history = start<IMOrderHistoryActivity>(next(confirm)!!)
        waitFor { visibleTexts(history.window.decorView).contains("买家已修改") }
        // The history lists the buyer's change together with the quantity and unit, 3 and 吨.
        assertTrue(visibleTexts(history.window.decorView).contains("3吨"))
    }

    /**
     * Cancelling through the confirm dialog closes the screen and sets the order's status to C.
     */
    @Test
    fun cancelTheOrder() {
        val confirm = openOrderToConfirm()
        click(confirm, R.id.im_order_my_service_cancel_view)
        confirmDialog()
        waitFor { confirm.isFinishing }
        assertEquals("C", stored("1001")["tradeStatus"].asString)
    }

    private fun app() = RuntimeEnvironment.getApplication()

    /** The search as TheTradeOrderActivity's search would open it, with the order type it reads. */
    private fun search(): TheTradeOrderSearchActivity =
        start(Intent(app(), TheTradeOrderSearchActivity::class.java).putExtra("type", "IN"))

    /**
     * Of the two orders, only 1002's goods name contains 锌, so the search must list it alone. The
     * term is saved to the search history, which a second search screen offers as a row.
     */
    @Test
    fun searchOrdersByGoodsNameWithHistory() {
        start<HomeActivity>(login())
        goodsAndAddresses()
        order("1001", buyer = me(), seller = "701", status = "W", goodsName = "铜精矿")
        order("1002", buyer = me(), seller = "701", status = "R", goodsName = "锌精矿")
        val first = search()
        type(first, R.id.the_trade_order_search_content_et, "锌")
        click(first, R.id.the_trade_order_search_btn)
        // Results are read per screen, each row as its visible texts joined by spaces.
        val results = { a: Activity -> rows(a.findViewById(R.id.the_trade_order_search_recycler)).map { visibleTexts(it).joinToString(" ") } }
        waitFor { results(first).any { it.contains("锌精矿") } }
        assertFalse(results(first).any { it.contains("铜精矿") })
        assertEquals(listOf("锌"), UserInfoManager.getTradeOrderSearchHistory())
        // the next search starts from the history; a result opens the order
        val again = search()
        clickRow({ again.findViewById(R.id.the_trade_order_search_history_recycler) }, "锌")
        waitFor { results(again).any { it.contains("锌精矿") } }
        clickRow({ again.findViewById(R.id.the_trade_order_search_recycler) }, "锌精矿")
        // A tapped result opens the order screen with that order's sellId under "sell_id".
        val opened = next(again)!!
        assertEquals(CreateIMOrderActivity::class.java.name, opened.component!!.className)
        assertEquals("1002", opened.getStringExtra("sell_id"))
    }

    /**
     * An empty search shows a dialog whose text is built from two strings and sends no page
     * request, checked against every request path the server has received.
     */
    @Test
    fun anEmptySearchIsRefused() {
        start<HomeActivity>(login())
        val search = search()
        click(search, R.id.the_trade_order_search_btn)
        val warning = search.getString(R.string.need_input_any) + search.getString(R.string.search_content)
        waitFor { dialog()?.window?.decorView?.let { visibleTexts(it).contains(warning) } == true }
        assertTrue(server.requests().none { it.startsWith("order/api/slOrder/page") })
    }

    /** The stand-in's answer to SlOrderInfoApi, the bean the host hands to the special-goods screen. */
    private fun orderInfo(sellId: String): SlOrderInfoApi.Bean =
        Gson().fromJson(json(send("order/api/slOrder/info", """{"sellId":"$sellId"}"""))["data"], SlOrderInfoApi.Bean::class.java)

    /** A confirmed special-goods import order (weights from its bill), opened with the bean its info answers. */
    private fun openSpecialOrder(): SpecialGoodsOrderConfirmActivity {
        // The order is confirmed (R), has weights 100 and 92.5 and a provisional bill status of N;
        // the screen counts as ready once its first file slot, 贸易合同, shows.
        start<HomeActivity>(login())
        goodsAndAddresses()
        order("1001", buyer = me(), seller = "701", status = "R").apply {
            addProperty("goodsWeight", "100")
            addProperty("dryWeight", "92.5")
            addProperty("billTradeStatusTemp", "N")
        }
        val special = start<SpecialGoodsOrderConfirmActivity>(
            Intent(app(), SpecialGoodsOrderConfirmActivity::class.java).putExtra("data", orderInfo("1001")))
        waitFor { visibleTexts(special.window.decorView).contains("贸易合同") }
        return special
    }

    @Test
    fun theSpecialGoodsOrderUploadsAndSavesItsFiles() {
        val special = openSpecialOrder()
        // The texts include 7.5, the difference between weight 100 and dry weight 92.5.
        val texts = visibleTexts(special.window.decorView)
        assertTrue(texts.containsAll(listOf("铜精矿", "100", "92.5", "7.5", "贸易合同", "商业发票", "装箱单")))
        // the contract, picked with the system's file picker
        val files = { special.findViewById<RecyclerView>(R.id.im_order_need_upload_recycler_view) }
        // Only the 贸易合同 row's add button is tapped; it asks the system's picker through
        // ACTION_GET_CONTENT.
        rows(files()).first { visibleTexts(it).contains("贸易合同") }.findViewById<View>(R.id.item_app_file_add_btn).performClick()
        val picker = next(special)!!
        assertEquals(Intent.ACTION_GET_CONTENT, picker.action)
        val contract = File(app().cacheDir, "contract.pdf").apply { writeText("%PDF-1.4 contract") }
        // The picker's answer is a file Uri for contract.pdf, after which the row shows that name.
        shadowOf(special).receiveResult(picker, Activity.RESULT_OK, Intent().setData(Uri.fromFile(contract)))
        waitFor { rows(files()).any { visibleTexts(it).contains("contract.pdf") } }
        // Uploading saves fileList on the order with one entry per slot, in CONTRACT, INVOICE,
        // PACKING order, and the contract's net url serves back the bytes that were written.
        click(special, R.id.im_order_create_upload_files_btn)
        waitFor { stored("1001").has("fileList") }
        val saved = stored("1001")["fileList"].asJsonArray.map { it.asJsonObject }
        assertEquals(listOf("CONTRACT", "INVOICE", "PACKING"), saved.map { it["filetype"].asString })
        assertEquals("%PDF-1.4 contract", java.net.URL(saved[0]["urlNet"].asString).openStream().use { String(it.readBytes()) })
        // an order straight from creating and confirming it, before any bill: it opens with its weights empty
        val sellId = json(send("order/api/slOrder/add", """{"goodsId":"501","goodsName":"铜精矿","buyNumber":"3","chatToken":"chat701",
            "buyAddressId":"801","sellAddressId":"802"}"""))["data"].asString
        // This order is added through the API and confirmed but never given weights, so its info
        // has none and the weight text stays empty.
        send("order/api/slOrder/confirm", """{"sellId":"$sellId"}""")
        val fresh = start<SpecialGoodsOrderConfirmActivity>(
            Intent(app(), SpecialGoodsOrderConfirmActivity::class.java).putExtra("data", orderInfo(sellId)))
        waitFor { visibleTexts(fresh.window.decorView).contains("贸易合同") }
        assertEquals("", fresh.findViewById<TextView>(R.id.im_confirm_order_s_weight_tv).text.toString())
    }

    /**
     * Without goodsWeight and dryWeight, the screen still opens and leaves the water weight empty.
     */
    @Test
    fun anOrderWithoutWeightsOpens() {
        start<HomeActivity>(login())
        goodsAndAddresses()
        order("1001", buyer = me(), seller = "701", status = "R")
        val special = start<SpecialGoodsOrderConfirmActivity>(
            Intent(app(), SpecialGoodsOrderConfirmActivity::class.java).putExtra("data", orderInfo("1001")))
        waitFor { visibleTexts(special.window.decorView).contains("贸易合同") }
        assertEquals("", special.findViewById<TextView>(R.id.im_confirm_order_s_water_weight_tv).text.toString())
    }

    @Test
    fun changeTheSpecialOrdersWorkTypeShipperAndBillNumber() {
        val special = openSpecialOrder()
        // The title bar's right view starts editing. The work type 来料加工 is stored as PROCESS, the
        // shipper pick as sellAddressId 801 and the typed bill number as billNo.
        special.findViewById<TitleBar>(R.id.title_bar).rightView.performClick()
        click(special, R.id.im_confirm_order_s_work_type_view)
        clickRow({ dialog()?.window?.decorView }, "来料加工")
        click(special, R.id.im_confirm_order_s_shipper_view)
        forResult<CompanyAddressListActivity>(special) { clickRow({ it.window.decorView }, "上海市浦东新区") }
        type(special, R.id.im_confirm_order_s_bill_no_et, "INV-9")
        click(special, R.id.im_confirm_order_s_confirm_change_btn)
        // The confirm-change button is gone once the change is saved.
        waitFor { special.findViewById<View>(R.id.im_confirm_order_s_confirm_change_btn).visibility == View.GONE }
        assertEquals(listOf("PROCESS", "801", "INV-9"), listOf("workType", "sellAddressId", "billNo").map { stored("1001")[it].asString })
        // edit mode has ended and the screen shows the order as the server now has it
        waitFor { visibleTexts(special.window.decorView).containsAll(listOf("来料加工", "中国上海市浦东新区外高桥港区")) }
        // Once editing ends, the bill-number input is disabled again, and the shipper shows as the
        // country name followed by the address.
        assertFalse(special.findViewById<EditText>(R.id.im_confirm_order_s_bill_no_et).isEnabled)
    }

    /** The provisional bill, opened from the special-goods order. */
    private fun provisionalBill(special: SpecialGoodsOrderConfirmActivity): ImOrderBillPriceConfirmActivity {
        // Opening the bill creates its row on the server; the wait covers both that row and the
        // goods name, so the screen has its data.
        click(special, R.id.im_confirm_order_s_bill_trade_status_temp_view)
        val bill = start<ImOrderBillPriceConfirmActivity>(next(special)!!)
        waitFor { server.rows("order/api/slOrder/bill").isNotEmpty() && visibleTexts(bill.window.decorView).contains("铜精矿") }
        return bill
    }

    /** The seller fills in a bill's terms, its prices picked from the exchange's list. */
    private fun fillBill(bill: ImOrderBillPriceConfirmActivity) {
        // Typed fields come first. Then, for copper, silver and gold in turn, the price type, the
        // exchange and a price are each picked from the latest dialog, in that order.
        mapOf(
            R.id.create_im_order_s_weight_tv to "100", R.id.create_im_order_s_pure_weight_tv to "92.5",
            R.id.create_im_order_s_cu_contents_et to "18.5", R.id.create_im_order_s_ag_contents_et to "120",
            R.id.create_im_order_s_au_contents_et to "2.1", R.id.create_im_order_s_bill_loading_et to "LN-01",
            R.id.create_im_order_s_bill_no_et to "INV-2026-001", R.id.create_im_order_s_boat_name_et to "COSCO STAR 12E",
            R.id.create_im_order_s_contract_no_et to "CT-88", R.id.create_im_order_receipt_sign_address_et to "Shanghai",
            R.id.create_im_order_s_ag_coefficient_et to "30", R.id.im_order_cu_port_et to "9000",
            R.id.im_order_ag_port_et to "30", R.id.im_order_au_port_et to "2600", R.id.create_im_order_s_our_ref_deal_et to "REF-7",
            R.id.create_im_order_s_price_desc_et to "90% on B/L", R.id.create_im_order_s_price_scale_et to "90",
            R.id.create_im_order_s_tcPrice_et to "80"
        ).forEach { (id, text) -> type(bill, id, text) }
        listOf(Triple(R.id.create_im_order_s_cu_type_view, R.id.create_im_order_s_cu_exchange_view, R.id.create_im_order_s_cu_price_view) to "9120.5",
            Triple(R.id.create_im_order_s_ag_type_view, R.id.create_im_order_s_ag_exchange_view, R.id.create_im_order_s_ag_price_view) to "30.25",
            Triple(R.id.create_im_order_s_au_type_view, R.id.create_im_order_s_au_exchange_view, R.id.create_im_order_s_au_price_view) to "2650"
        ).forEach { (views, price) ->
            click(bill, views.first)
            clickRow({ dialog()?.window?.decorView }, bill.getString(R.string.average_price))
            click(bill, views.second)
            clickRow({ dialog()?.window?.decorView }, "伦敦金属交易所")
            click(bill, views.third)
            clickRow({ dialog()?.window?.decorView }, price)
        }
        // The cost type 按重量 is later saved as costType W.
        click(bill, R.id.create_im_order_cost_type_view)
        clickRow({ dialog()?.window?.decorView }, "按重量")
        // The sign-date dialog is confirmed with the date it opens on.
        click(bill, R.id.create_im_order_receipt_sign_date_view)
        clickInDialog(bill.getString(R.string.confirm))
    }

    @Test
    fun fillInTheProvisionalBill() {
        val bill = provisionalBill(openSpecialOrder())
        assertEquals(bill.getString(R.string.price_terms_provisional), bill.title)
        // a price list of a full page: pulling it up asks for the next page, which ends the list
        repeat(29) { server.rows("order/api/slExchange/price").add(json("""{"priceId":"c$it","exchangeId":"1","exchangeName":"伦敦金属交易所",
            "priceElement":"cu","priceType":"A","priceMon":"2026-10","price":"${8000 + it}"}""")) }
        // The 29 prices added above run from 8000 to 8028, with ids c0 to c28, alongside the
        // prices the server already lists.
        click(bill, R.id.create_im_order_s_cu_type_view)
        clickRow({ dialog()?.window?.decorView }, bill.getString(R.string.average_price))
        click(bill, R.id.create_im_order_s_cu_exchange_view)
        clickRow({ dialog()?.window?.decorView }, "伦敦金属交易所")
        click(bill, R.id.create_im_order_s_cu_price_view)
        val prices = dialog()!!
        val refresh = prices.findViewById<SmartRefreshLayout>(R.id.dialog_exchange_price_refresh_layout)
        val list = prices.findViewById<WrapRecyclerView>(R.id.dialog_exchange_price_recycler_view)
        // The list is ready once 9120.5 shows and the refresh layout is idle, so the drag below
        // does not meet a refresh already in progress.
        waitFor { visibleTexts(prices.window!!.decorView).contains("9120.5") && refresh.state == RefreshState.None }
        // Scrolling to position 29 brings the end of the list into view, so pulling up asks for
        // more instead of scrolling.
        list.scrollToPosition(29)
        shadowOf(Looper.getMainLooper()).idle()
        // The drag starts 20 px above the bottom, at mid width, and moves up 20 px every 16 ms for
        // 20 steps, lifting 420 px above the bottom at 400 ms: a 400 px pull.
        val x = refresh.width / 2f
        val t = SystemClock.uptimeMillis()
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, refresh.height - 20f, 0))
        (1..20).forEach { refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + it * 16, MotionEvent.ACTION_MOVE, x, refresh.height - 20f - it * 20, 0)) }
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, x, refresh.height - 420f, 0))
        // One footer after the load marks that the next page ended the list.
        waitFor { list.footerViewsCount == 1 }
        // The dialog is closed and reopened for the search part.
        prices.dismiss()
        // a search keeps the matching price
        click(bill, R.id.create_im_order_s_cu_price_view)
        val search = dialog()!!
        waitFor { visibleTexts(search.window!!.decorView).contains("9120.5") && search.findViewById<SmartRefreshLayout>(R.id.dialog_exchange_price_refresh_layout).state == RefreshState.None }
        // Typing 9120 filters the prices, so 9120.5 stays and 8000 drops out.
        search.findViewById<EditText>(R.id.dialog_exchange_price_search_content_et).setText("9120")
        waitFor { visibleTexts(search.window!!.decorView).let { it.contains("9120.5") && !it.contains("8000") } }
        clickRow({ search.window!!.decorView }, "9120.5")
        fillBill(bill)
        // The water weight 7.5 is 100 minus 92.5, from the typed weights.
        assertEquals("7.5", bill.findViewById<TextView>(R.id.create_im_order_s_water_weight_tv).text.toString())
        report("t6-provisional-bill", bill)
        // Saving sends the bill, moving its billTradeStatusTemp from N to S.
        click(bill, R.id.im_order_bill_price_confirm_edit_btn)
        waitFor { server.rows("order/api/slOrder/bill").single()["billTradeStatusTemp"].asString == "S" }
        val saved = server.rows("order/api/slOrder/bill").single()
        // The picked 9120.5 is saved with priceId 11, not with one of the c ids added above.
        assertEquals("11", saved["cuPriceId"].asString)
        assertEquals("9120.5", saved["cuPrice"].asString)
        // 按重量 is saved as costType W, while the order keeps the label in costTypeStr.
        assertEquals("W", saved["costType"].asString)
        assertEquals("INV-2026-001", saved["billNo"].asString)
        assertEquals("S", stored("1001")["billTradeStatusTemp"].asString)
        assertEquals("按重量", stored("1001")["costTypeStr"].asString)
    }

    @Test
    fun addTheFinalBill() {
        val special = openSpecialOrder()
        // The final bill opens from the other bill-status view and shows an add button; adding,
        // filling and saving store a bill row of type F and set the order's billTradeStatus to S.
        click(special, R.id.im_confirm_order_s_bill_trade_status_view)
        val bill = start<ImOrderBillPriceConfirmActivity>(next(special)!!)
        assertEquals(bill.getString(R.string.price_terms_final), bill.title)
        waitFor { bill.findViewById<View>(R.id.im_order_bill_price_confirm_add_bill_btn).isShown }
        click(bill, R.id.im_order_bill_price_confirm_add_bill_btn)
        confirmDialog()
        fillBill(bill)
        click(bill, R.id.im_order_bill_price_confirm_edit_btn)
        // billTradeStatus is missing until the bill is saved, so ?. keeps the wait from throwing
        // in the meantime.
        waitFor { stored("1001")["billTradeStatus"]?.asString == "S" }
        val saved = server.rows("order/api/slOrder/bill").single()
        assertEquals(listOf("F", "S", "INV-2026-001", "11"), listOf("billType", "billTradeStatusTemp", "billNo", "cuPriceId").map { saved[it].asString })
    }

    @Test
    fun aBillWithoutItsWeightIsNotSent() {
        // Saving with no weight typed shows a toast built from two strings and leaves the bill at
        // N.
        val bill = provisionalBill(openSpecialOrder())
        click(bill, R.id.im_order_bill_price_confirm_edit_btn)
        waitFor { ShadowToast.getLatestToast() != null && lastToast() == bill.getString(R.string.need_input_any) + bill.getString(R.string.weight) }
        assertEquals("N", server.rows("order/api/slOrder/bill").single()["billTradeStatusTemp"].asString)
    }

    /** A provisional bill the seller has sent (S). */
    private fun sentBill() = server.rows("order/api/slOrder/bill").add(json("""{"billId":"901","sellId":"1001","billType":"T",
        "billTradeStatusTemp":"S","billNo":"INV-2026-001","goodsName":"铜精矿","goodsWeight":"100","dryWeight":"92.5",
        "cuContents":"18.5","cuPriceId":"11","cuPrice":"9120.5","currencyCode":"USD","currencyName":"美元","issueDate":"2027-01-10",
        "issuePlace":"Shanghai","contractNo":"CT-88","boatName":"COSCO STAR 12E"}"""))

    @Test
    fun confirmTheProvisionalBill() {
        // With a sent bill, the confirm button shows; confirming closes the screen with RESULT_OK
        // and moves both the bill and the order's temp status from S to F.
        val special = openSpecialOrder()
        sentBill()
        val bill = provisionalBill(special)
        waitFor { bill.findViewById<View>(R.id.im_order_bill_price_confirm_confirm_btn).isShown }
        click(bill, R.id.im_order_bill_price_confirm_confirm_btn)
        confirmDialog()
        waitFor { bill.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(bill).resultCode)
        assertEquals("F", server.rows("order/api/slOrder/bill").single()["billTradeStatusTemp"].asString)
        assertEquals("F", stored("1001")["billTradeStatusTemp"].asString)
    }

    @Test
    fun theBillPdf() {
        val special = openSpecialOrder()
        sentBill()
        val bill = provisionalBill(special)
        // The preview starts BrowserActivity; its url is found as the first string extra starting
        // with http, whatever its key, and the PDF served there must hold the bill number.
        click(bill, R.id.im_order_bill_price_confirm_preview_btn)
        waitFor { shadowOf(bill).peekNextStartedActivity() != null }
        val browser = next(bill)!!
        assertEquals(BrowserActivity::class.java.name, browser.component!!.className)
        val url = browser.extras!!.keySet().map { browser.extras!!.get(it) }.filterIsInstance<String>().first { it.startsWith("http") }
        // Decoded as US-ASCII, so the %PDF header and the ASCII bill number can be matched.
        val pdf = java.net.URL(url).openStream().use { String(it.readBytes(), Charsets.US_ASCII) }
        assertTrue(pdf.startsWith("%PDF"))
        assertTrue(pdf.contains("INV-2026-001"))
    }

    /** The prepayment paid with a voucher (B), as uploading the voucher leaves it. */
    private fun paidPrepayment() = server.rows("order/api/slOrderPay").add(json("""{"sellPayId":"951","sellId":"1001","sellType":"S",
        "sellPayStatus":"B","goodsName":"铜精矿","goodsPriceSum":"3750","goodsPriceBefore":"1000","payVoucherBefore":"upload/before.jpg",
        "payVoucherBeforeNet":"${server.baseUrl()}siwalu-oss/upload/before.jpg","payVoucherBeforeTime":"2026-12-05 09:00:00"}"""))

    @Test
    fun paymentProgressAndItsFiles() {
        start<HomeActivity>(login())
        paidPrepayment()
        goodsAndAddresses()
        order("1001", buyer = me(), seller = "701", status = "R").apply {
            addProperty("goodsWeight", "100")
            addProperty("dryWeight", "92.5")
        }
        val special = start<SpecialGoodsOrderConfirmActivity>(
            Intent(app(), SpecialGoodsOrderConfirmActivity::class.java).putExtra("data", orderInfo("1001")))
        // 10/37.5 is the paid prepayment 1000 over the total 3750, both in hundredths.
        assertTrue(visibleTexts(special.window.decorView).contains("10/37.5"))
        click(special, R.id.im_order_pay_progress_view)
        val progress = start<ImOrderPayProgressActivity>(next(special)!!)
        // The progress screen lists the voucher by its file name, and tapping it opens its net url
        // in BrowserActivity.
        assertTrue(visibleTexts(progress.window.decorView).containsAll(listOf("10/37.5", "待付尾款", "before.jpg")))
        clickRow({ progress.findViewById(R.id.im_order_pay_progress_file_recycler) }, "before.jpg")
        waitFor { shadowOf(progress).peekNextStartedActivity() != null }
        val browser = next(progress)!!
        assertEquals(BrowserActivity::class.java.name, browser.component!!.className)
        assertTrue(browser.extras!!.keySet().any { browser.extras!!.get(it) == server.baseUrl() + "siwalu-oss/upload/before.jpg" })
    }

    @Test
    fun myPayOrdersAndTheOfflinePrepaymentVoucher() {
        val home = start<HomeActivity>(login())
        goodsAndAddresses()
        order("1001", buyer = me(), seller = "701", status = "R")
        // the prepayment the confirmation made due
        server.rows("order/api/slOrderPay").add(json("""{"sellPayId":"951","sellId":"1001","sellType":"S","sellPayStatus":"W","buyerUserId":"${me()}",
            "goodsName":"铜精矿","goodsHsId":"2603000010","buyNumber":"3","legalUnit":"吨","orderNo":"SL1001","goodsPriceSum":"3750",
            "goodsPriceBefore":"1000","confirmTime":"2026-12-02 10:00:00","buyerCompanyName":"","sellerCompanyName":"远洋矿业有限公司",
            "cardName":"远洋矿业有限公司","bankName":"中国银行上海分行","cardNo":"6216600000000000001"}"""))
        // the menu's 我的订单 (MY_ORDER)
        AppCommonMenuJumpManager.jump2Any("MY_ORDER", null, home, null)
        // jump2Any starts MyOrderActivity from home.
        val myOrders = start<MyOrderActivity>(next(home)!!)
        clickRow({ myOrders.findViewById(R.id.my_order_view_pager) }, "SL1001")
        val detail = start<MyOrderPayDetailActivity>(next(myOrders)!!)
        val slot = detail.getString(R.string.upload_prepayment_voucher)
        waitFor { visibleTexts(detail.window.decorView).contains(slot) }
        assertTrue(visibleTexts(detail.window.decorView).containsAll(listOf("10.0", "6216600000000000001")))
        // the voucher photo from the gallery: the picker hands back its file
        val photo = File(app().cacheDir, "voucher.jpg").apply { writeBytes(ByteArray(2048) { it.toByte() }) }
        // Tapping the image in the prepayment-voucher slot starts ImageSelectActivity;
        // pickFromDevice then hands back the 2048-byte photo.
        rows(detail.findViewById(R.id.my_order_pay_detail_view_pager)).first { visibleTexts(it).contains(slot) }
            .findViewById<View>(R.id.my_order_offline_pay_iv).performClick()
        assertEquals(ImageSelectActivity::class.java.name, shadowOf(detail).peekNextStartedActivity().component!!.className)
        pickFromDevice(detail, photo)
        // compressed and uploaded into the slot
        val offline = detail.supportFragmentManager.fragments.filterIsInstance<MyOrderOfflinePayFragment>().single()
        // The slot's file name is set once the upload ends, and the wait holds the submit until
        // then.
        waitFor { !offline.getData()[0].file.fileName.isNullOrEmpty() }
        click(detail, R.id.my_order_pay_detail_submit_button)
        // Submit moves the pay row from W to B, leaves its voucher readable at payVoucherBeforeNet
        // and closes the screen with RESULT_OK.
        waitFor { server.rows("order/api/slOrderPay").single()["sellPayStatus"].asString == "B" }
        val pay = server.rows("order/api/slOrderPay").single()
        assertTrue(java.net.URL(pay["payVoucherBeforeNet"].asString).openStream().use { it.readBytes() }.isNotEmpty())
        waitFor { detail.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(detail).resultCode)
    }

    @Test
    fun iotVideosAreUploadedAndDeleted() {
        val special = openSpecialOrder()
        val videos = { special.findViewById<RecyclerView>(R.id.im_order_wuli_video_recycler_view) }
        // The video list has a row before any upload; tapping its last row starts
        // VideoSelectActivity. Picking a 4096-byte clip stores a video row for order 1001 and
        // raises the item count to 2.
        waitFor { rows(videos()).isNotEmpty() }
        rows(videos()).last().performClick()
        assertEquals(VideoSelectActivity::class.java.name, shadowOf(special).peekNextStartedActivity().component!!.className)
        pickFromDevice(special, File(app().cacheDir, "iot-clip.mp4").apply { writeBytes(ByteArray(4096) { 7 }) })
        waitFor { server.rows("order/api/slOrder/video").isNotEmpty() && videos().adapter!!.itemCount == 2 }
        val video = server.rows("order/api/slOrder/video").single()
        assertEquals("1001", video["objectId"].asString)
        // The stored url names an object on the server whose size equals the 4096 bytes picked.
        assertEquals(4096, server.`object`(video["url"].asString)!!.size)
        // Deleting the first row, the uploaded video, through the confirm dialog removes its
        // server row.
        rows(videos()).first().findViewById<View>(R.id.item_add_video_delete_btn).performClick()
        confirmDialog()
        waitFor { server.rows("order/api/slOrder/video").isEmpty() }
    }

    @Test
    fun iotPhotosOpenTheirScreenAndAreDeleted() {
        // a photo the IoT photo screen uploaded for the order (SlOrderImgAddApi)
        server.rows("order/api/slOrder/img").add(json("""{"sourceImagesId":"961","objectId":"1001","imgName":"box-1.jpg","url":"upload/box-1.jpg"}"""))
        val special = openSpecialOrder()
        val photos = { special.findViewById<RecyclerView>(R.id.im_order_wuli_photo_recycler_view) }
        // The photo seeded for order 1001 plus the trailing row make 2 items. Both the adapter
        // count and the bound rows are checked, since rows appear only after layout.
        waitFor { photos().adapter!!.itemCount == 2 && rows(photos()).size == 2 }
        rows(photos()).last().performClick()
        // The last row opens AppSelectPictureActivity with the order's sellId under "expand";
        // deleting the photo through the confirm dialog removes its server row.
        val screen = next(special)!!
        assertEquals(AppSelectPictureActivity::class.java.name, screen.component!!.className)
        assertEquals("1001", screen.getStringExtra("expand"))
        rows(photos()).first().findViewById<View>(R.id.item_add_image_delete_btn).performClick()
        confirmDialog()
        waitFor { server.rows("order/api/slOrder/img").isEmpty() }
    }
}
