/*
 * Shows a transport order's progress screen, built from data the launching Intent supplies plus
 * one HTTP request. The status title, the box catalogue and the order detail come from Intent
 * extras. The order id is sent to TransOrderRateApi, and the reply fills the progress list. The
 * order detail also fills a start/end place list and a goods table. The three adapters are lazy
 * fields: the init methods attach them to their RecyclerViews, and initData fills them. The map
 * button passes the order id on to the route map screen.
 */
package com.tl.siwalu.trans_order.ui

import android.content.Intent
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallback
import com.tl.siwalu.R
import com.tl.siwalu.aop.SingleClick
import com.tl.siwalu.app.AppActivity
import com.tl.siwalu.app.AppAdapter
import com.tl.siwalu.app.clearPointZero
import com.tl.siwalu.http.api.GetAllBoxApi
import com.tl.siwalu.http.api.QueryTransOrderDetailApi
import com.tl.siwalu.http.api.TransOrderRateApi
import com.tl.siwalu.http.api.TransOrderWaitReceiveLineApi
import com.tl.siwalu.http.model.HttpData
import com.tl.siwalu.trans_order.adapter.OrderDetailPlaceAdapter
import com.tl.siwalu.trans_order.adapter.TransOrderScheduleAdapter

class TransOrderScheduleActivity : AppActivity()  {

    /**
     * Extra keys callers must use; the order-data extra must hold a QueryTransOrderDetailApi.Bean,
     * because initData casts it to a non-null type and a missing value makes that cast throw.
     */
    companion object {
        const val INTENT_KEY_ALL_BOX = "all_box"
        const val INTENT_KEY_ORDER_STATUS = "order_status"
        const val INTENT_KEY_ORDER_DATA = "data"
    }
    
    /**
     * Box catalogue from the Intent, used only to turn the box type ids in the order's countList
     * into box names.
     */
    private val allBoxList by lazy { arrayListOf<GetAllBoxApi.Bean>() }
    private val adapter by lazy { TransOrderScheduleAdapter(this) }
    private val placeAdapter by lazy { OrderDetailPlaceAdapter(this, true) }
    private val goodsInfoAdapter by lazy { GoodsInfoAdapter() }
    /**
     * Assigned in initData and read by onClick for the order id.
     */
    private var orderDetailData: QueryTransOrderDetailApi.Bean? = null
    @SingleClick
    override fun onClick(view: View) {
        when(view.id) {
            R.id.trans_schedule_line_map_btn -> {
                val intent = Intent(this, TransOrderLine2MapActivity::class.java)
                // With no order loaded the map screen receives an empty id string.
                intent.putExtra("order_id", orderDetailData?.orderId ?: "")
                startActivity(intent)
            }
        }
    }

    override fun getLayoutId() = R.layout.activity_trans_schedule

    override fun initView() {
        // Hides the place section's extra view so only the two place rows show.
        findViewById<View>(R.id.order_detail_place_more_view)?.visibility = View.GONE
        initDetailRecyclerView()
        initAddressRecyclerView()
        initGoodsNameRecyclerView()
        setOnClickListener(R.id.trans_schedule_line_map_btn)
    }

    private fun initGoodsNameRecyclerView() {
        findViewById<RecyclerView>(R.id.trans_schedule_goods_info_recyclerView)?.apply {
            layoutManager = LinearLayoutManager(this@TransOrderScheduleActivity)
        }?.run {
            adapter = goodsInfoAdapter
        }
    }

    private fun initAddressRecyclerView() {
        findViewById<RecyclerView>(R.id.order_detail_place_recycler_view)?.apply {
            layoutManager = LinearLayoutManager(this@TransOrderScheduleActivity)
        }?.run {
            adapter = placeAdapter
        }
    }

    private fun initDetailRecyclerView() {
        findViewById<RecyclerView>(R.id.trans_schedule_progress_recycler)?.apply {
            layoutManager = object : LinearLayoutManager(this@TransOrderScheduleActivity) {
                // Inverts the default, so the vertical list itself does not scroll
                override fun canScrollVertically(): Boolean {
                    return !super.canScrollVertically()
                }
            }
        }?.run {
            adapter = this@TransOrderScheduleActivity.adapter
        }
    }

    override fun initData() {
        setTitle(intent?.getStringExtra(INTENT_KEY_ORDER_STATUS))
        // The extra is cast unchecked to a list of box beans; it is appended, so the catalogue
        // holds whatever the caller passed.
        intent?.getSerializableExtra(INTENT_KEY_ALL_BOX)?.run {
            allBoxList.addAll(this as List<GetAllBoxApi.Bean>)
        }
        orderDetailData = intent?.getSerializableExtra(INTENT_KEY_ORDER_DATA) as QueryTransOrderDetailApi.Bean
        // The reply replaces the progress adapter's contents; a null result or null data leaves
        // that list as it was.
        EasyHttp.get(this)
            .api(TransOrderRateApi().also {
                it.orderId = orderDetailData?.orderId
            })
            .request(object : HttpCallback<HttpData<List<TransOrderRateApi.Bean>>>(this) {
                override fun onSucceed(result: HttpData<List<TransOrderRateApi.Bean>>?) {
                    result?.run {
                        data?.run {
                            adapter.setData(this.toMutableList())
                        }
                    }
                }
            })

        // The place list always gets exactly two rows, start first and end second, each built from
        // address, phone and contact name.
        placeAdapter.addItem(TransOrderWaitReceiveLineApi.Bean(
            orderDetailData?.startPlaceAddress,
            orderDetailData?.linkPhone,
            orderDetailData?.linkName
        ))
        placeAdapter.addItem(TransOrderWaitReceiveLineApi.Bean(
            orderDetailData?.endPlaceAddress,
            orderDetailData?.endPhone,
            orderDetailData?.endUserName
        ))

        goodsInfoAdapter.addItem(Model(leftStr = "货物名称", rightStr = orderDetailData?.goodsName))
        // Pack type "W" shows a container breakdown; any other value, including a null order,
        // shows a bulk weight row instead.
        if (orderDetailData?.packType == "W") {
            val contentStr = java.lang.StringBuilder()
            // For each count entry, every catalogue box with the same boxTypeId adds one line,
            // e.g. count {boxTypeId 1, count 3} with box 1 named A gives "A x 3"; a count with no
            // matching box adds nothing.
            orderDetailData?.countList?.forEach { count ->
                allBoxList.forEach {
                    if (it.boxTypeId == count.boxTypeId) {
                        contentStr.append(it.boxName)
                        contentStr.append(" x ")
                        contentStr.append(count.count)
                        contentStr.append("\n")
                    }
                }
            }
            // Drops the final newline so the last line has no blank line after it; if no box
            // matched, the text stays empty.
            if (contentStr.toString().endsWith("\n")) {
                contentStr.delete(contentStr.length-1, contentStr.length)
            }
            goodsInfoAdapter.addItem(Model(leftStr = "集装箱", rightStr = contentStr.toString()))
        }else {
            // The weight goes through clearPointZero before the tonne unit is appended.
            goodsInfoAdapter.addItem(Model(leftStr = "散装", rightStr = "${orderDetailData?.goodsWeight?.clearPointZero()} 吨"))
        }
    }

    // Uses the opposite of the default status bar font colour
    override fun isStatusBarDarkFont(): Boolean {
        return !super.isStatusBarDarkFont()
    }

    /**
     * One label/value row of the goods table: leftStr is the label, rightStr the value.
     */
    data class Model(var leftStr: String? = null, var rightStr: String? = null)

    /**
     * Inner so it can pass the activity itself as the adapter's context.
     */
    inner class GoodsInfoAdapter: AppAdapter<Model>(this) {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppViewHolder = ViewHolder()
        inner class ViewHolder : AppViewHolder(R.layout.item_trans_order_schedule_goods_info) {
            val leftTV by lazy { findViewById<AppCompatTextView>(R.id.item_trans_order_schedule_goods_left_tv) }
            val rightTV by lazy { findViewById<AppCompatTextView>(R.id.item_trans_order_schedule_goods_right_tv) }
            override fun onBindView(position: Int) {
                // A null item leaves the row's views holding their previous text.
                getItem(position)?.run {
                    leftTV?.text = leftStr
                    rightTV?.text = rightStr
                }
            }

        }
    }
}
