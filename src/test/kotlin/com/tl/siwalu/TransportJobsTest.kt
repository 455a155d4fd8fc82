package com.tl.siwalu

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.tl.siwalu.address.ui.CompanyAddressListActivity
import com.tl.siwalu.trans_order.ui.YiDanTransActivity
import com.tl.siwalu.ui.activity.HomeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** Jobs S1–S5 (the shipper's transport orders) and D1–D5 (the driver's legs). */
class TransportJobsTest : AppTest() {

    /** Runs the main looper, its clock moving on (refresh animations, delayed polls), until the condition holds. */
    private fun waitFor(condition: () -> Boolean) = idleUntil { ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); condition() }

    private fun json(text: String): JsonObject = JsonParser.parseString(text).asJsonObject

    /** The state other parts of the app create: two company addresses, a buyer company, an HS code. */
    private fun shipperState() {
        server.rows("user/api/ucCompany/address").add(json("""{"companyAddressId":"11","countryCode":"CN","countryName":"中国",
            "address":"天津港东疆港区","linkName":"王发货","linkPhone":"13900000001"}"""))
        server.rows("user/api/ucCompany/address").add(json("""{"companyAddressId":"12","countryCode":"CN","countryName":"中国",
            "address":"郑州国际陆港","linkName":"李收货","linkPhone":"13900000002"}"""))
        server.rows("user/api/ucCompany").add(json("""{"companyId":"21","company":"郑州收货贸易有限公司","approveStatus":"4"}"""))
        server.rows("order/api/gsHsCode").add(json("""{"hsId":"2601111000","goodsName":"铁矿砂"}"""))
    }

    /** Lays a list out and clicks the row at a position, as a tap does. */
    private fun clickRow(list: RecyclerView, position: Int) {
        layout(list)
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    }

    /** Gives a list room for its rows (a list inside a wrap-content dialog may have none) and lays them out. */
    private fun layout(list: RecyclerView) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 3000)
    }

    private fun dialog(): Dialog = ShadowDialog.getLatestDialog()

    /** A view of a window showing this text. */
    private fun withText(root: View, text: String): View? = when {
        root is TextView && root.text.toString() == text -> root
        root is ViewGroup -> (0 until root.childCount).firstNotNullOfOrNull { withText(root.getChildAt(it), text) }
        else -> null
    }

    /** Waits for a dialog's list to load, then picks its first row. */
    private fun pickFirstInDialog(listId: Int) {
        waitFor { dialog().isShowing && (dialog().findViewById<RecyclerView>(listId).adapter?.itemCount ?: 0) > 0 }
        clickRow(dialog().findViewById(listId), 0)
        shadowOf(android.os.Looper.getMainLooper()).idle()
    }

    /** Picks an address in the address list the order screen opens, and hands the result back. */
    private fun chooseAddress(order: Activity, viewId: Int, position: Int) {
        click(order, viewId)
        val request = next(order)!!
        assertTrue(request.getBooleanExtra("is_choose", false))
        val list = start<CompanyAddressListActivity>(request)
        val rows = list.findViewById<RecyclerView>(R.id.company_address_recycler_view)
        waitFor { (rows.adapter?.itemCount ?: 0) >= 2 }
        clickRow(rows, position)
        assertTrue(list.isFinishing)
        shadowOf(order).receiveResult(request, shadowOf(list).resultCode, shadowOf(list).resultIntent)
    }

    /** The order screen of a new order, opened from Home after a login (the TS menu starts it with no extras). */
    private fun newOrder(): YiDanTransActivity {
        shipperState()
        start<HomeActivity>(login())
        val order = start<YiDanTransActivity>(Intent(org.robolectric.RuntimeEnvironment.getApplication(), YiDanTransActivity::class.java))
        waitFor { order.contentAdapter.itemCount > 0 && order.needUploadFileAdapter.itemCount > 0 }
        return order
    }

    /** The content row of a type. */
    private fun row(order: YiDanTransActivity, name: String): Int =
        order.contentAdapter.data.indexOfFirst { it.viewType.name == name }

    @Test
    fun s1SubmitAWholeContainerOrderWithAContract() {
        val order = newOrder()
        assertEquals("请如实填写货物信息，下单后平台将为您安排车辆。", order.tipTextView!!.text.toString())
        chooseAddress(order, R.id.yd_trans_from_address_view, 0)
        chooseAddress(order, R.id.yd_trans_to_address_view, 1)
        val content = order.findViewById<RecyclerView>(R.id.yd_trans_content_recycler_view)
        clickRow(content, row(order, "TO_USER_COMPANY"))
        pickFirstInDialog(R.id.dialog_hs_code_recycler_view)
        clickRow(content, row(order, "HS_CODE"))
        pickFirstInDialog(R.id.dialog_hs_code_recycler_view)
        clickRow(content, row(order, "PAY_MONTH"))
        pickFirstInDialog(R.id.dialog_hs_code_recycler_view)
        clickRow(content, row(order, "END_DATE"))
        withText(dialog().window!!.decorView, "确定")!!.performClick()
        clickRow(content, row(order, "ADD_BOX"))
        waitFor { dialog().isShowing && dialog().findViewById<View>(R.id.add_box_count_et) != null }
        dialog().findViewById<EditText>(R.id.add_box_count_et).setText("2")
        dialog().findViewById<View>(R.id.tv_ui_confirm).performClick()
        waitFor { order.strategyAdapter.itemCount == 2 }
        assertEquals("6000", order.endAmountTextView!!.text.toString())
        click(order, R.id.yd_trans_contract_pay_view)
        click(order, R.id.yd_trans_contract_name_view)
        pickFirstInDialog(R.id.dialog_contract_recycler_view)
        click(order, R.id.yd_trans_submit_button)
        waitFor { server.rows("order/api/tsOrder").isNotEmpty() }
        val saved = server.rows("order/api/tsOrder").single()
        assertEquals("2", saved.get("transStatus").asString)
        assertEquals("A", saved.get("payType").asString)
        assertEquals("21", saved.get("companyIdBuy").asString)
        assertEquals("2601111000", saved.get("goodsHsId").asString)
        assertEquals("铁矿砂", saved.get("goodsName").asString)
        assertEquals("MONTH", saved.get("costType").asString)
        assertEquals(2, saved.getAsJsonArray("countList")[0].asJsonObject.get("count").asInt)
        assertEquals("1", saved.get("tacticId").asString)
        assertEquals("31", saved.get("contractId").asString)
        assertEquals("天津港东疆港区", saved.get("startPlaceAddress").asString)
        assertEquals("李收货", saved.get("endUserName").asString)
    }
}
