/*
 * Binds a list of transport orders (TransOrderApi.Bean) to rows that show goods, route, times,
 * price and a status line. When isWaitReceive is set, each row shows a receive button and runs a
 * per-row CountDownTimer toward the item's carryEndTime, writing the remaining time into the
 * status text and disabling the button when it runs out. Otherwise the status text and color come
 * from the order's status code. Each row also fills a horizontal list of tags for weight, size and
 * remaining count. Timers are kept in countDownMap so the host can stop them all through
 * cancelCountDown.
 */
package com.tl.siwalu.trans_order.adapter

import android.content.Context
import android.graphics.Color
import android.os.CountDownTimer
import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tl.siwalu.R
import com.tl.siwalu.app.AppAdapter
import com.tl.siwalu.app.clearPointZero
import com.tl.siwalu.app.toMoneyStr
import com.tl.siwalu.http.api.TransOrderApi
import com.tl.siwalu.utils.DateUtils
import java.util.Date

/**
 * 运单列表适配
 */
class TransOrderListAdapter(context: Context): AppAdapter<TransOrderApi.Bean>(context){

    /**
     * Maps a holder's hash code to the timer it last started; cancelCountDown reads this map to
     * stop every running countdown.
     */
    private val countDownMap = SparseArray<CountDownTimer>()

    /** 是否为待接单列表 */
    var isWaitReceive: Boolean = false

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppViewHolder {
        return ViewHolder()
    }

    /**
     * Row holder for item_trans_order_list; it owns its own countdown timer and its own tag
     * adapter, both reused each time the row is rebound.
     */
    inner class ViewHolder: AppAdapter<TransOrderApi.Bean>.AppViewHolder(R.layout.item_trans_order_list){

        /**
         * Views are looked up once per holder on first use, and every access goes through a safe
         * call, so a missing view is skipped.
         */
        val statusTv: AppCompatTextView? by lazy { findViewById(R.id.item_trans_order_status_tv) }
        val goodsNameTv: AppCompatTextView? by lazy { findViewById(R.id.item_trans_order_goods_name_tv) }
        val fromAddressTv: AppCompatTextView? by lazy { findViewById(R.id.item_trans_order_from_address_tv) }
        val fromDateTv: AppCompatTextView? by lazy { findViewById(R.id.item_trans_order_from_date_tv) }
        val toAddressTv: AppCompatTextView? by lazy { findViewById(R.id.item_trans_order_to_address_tv) }
        val toDateTv: AppCompatTextView? by lazy { findViewById(R.id.item_trans_order_to_date_tv) }
        val amountTv: AppCompatTextView? by lazy { findViewById(R.id.item_trans_order_amount_tv) }
        val receiveBtn: AppCompatButton? by lazy { findViewById(R.id.item_trans_order_receive_btn) }

        val specRecyclerView: RecyclerView? by lazy { findViewById(R.id.item_trans_order_spec_recycler_view) }
        val adapter: TransOrderListSpecAdapter by lazy { TransOrderListSpecAdapter(context) }

        /** 计时器 */
        var countDownTimer: CountDownTimer? = null

        /**
         * Rows with no item at the position are left untouched.
         */
        override fun onBindView(position: Int) {
            val item = getItem(position) ?: return
            goodsNameTv?.text = item.goodsName
            fromAddressTv?.text = item.startAddress
            fromDateTv?.text = item.startTime
            toAddressTv?.text = item.endAddress
            toDateTv?.text = item.endTime
            amountTv?.text = "￥${item.transCellPrice?.toLong()?.toMoneyStr()}"

            receiveBtn?.visibility = if(isWaitReceive) View.VISIBLE else View.GONE

            if(isWaitReceive) {
                // 待接单列表，显示倒计时
                countDownTimer?.cancel()
                // The holder's previous timer is cancelled just before this, so a recycled row
                // never keeps ticking for an earlier item.
                val now = Date()
                val then = DateUtils.YMDHMS.parse(item.carryEndTime)
                // The result is treated as seconds, since it is multiplied by 1000 below; for
                // example, 90 gives a 90000 ms timer ticking once per second.
                val millis2 = DateUtils.check2Second(now, then)
                if(millis2 > 0) {
                    receiveBtn?.isEnabled = true
                    countDownTimer = object : CountDownTimer(1000*millis2, 1000){
                        override fun onTick(millisUntilFinished: Long) {
                            statusTv?.text = "倒计时：${DateUtils.parseCountDown2Str(millisUntilFinished)}"
                        }

                        override fun onFinish() {
                            receiveBtn?.isEnabled = false
                        }
                    }
                    countDownTimer?.start()
                    // Keyed by holder, so rebinding the same holder replaces the stored entry
                    // instead of adding one.
                    countDownMap.put(hashCode(), countDownTimer)
                }else {
                    statusTv?.text = ""
                }
                statusTv?.setTextColor(Color.parseColor("#F44E22"))
            }else {
                // A status code matching no branch leaves the text and color from the row's
                // previous bind in place.
                when(item.transCellStatus){
                    "1" -> {        // 已接单
                        statusTv?.text = "已接单"
                        statusTv?.setTextColor(Color.parseColor("#00ADB5"))
                    }
                    "2" -> {        // 待装货
                        statusTv?.text = "待装货"
                        statusTv?.setTextColor(Color.parseColor("#939498"))
                    }
                    "3" -> {        // 开始运输
                        statusTv?.text = "开始运输"
                        statusTv?.setTextColor(Color.parseColor("#04A174"))
                    }
                    "4" -> {        // 待审核
                        statusTv?.text = "待审核"
                        statusTv?.setTextColor(Color.parseColor("#FF9A00"))
                    }
                    "5" -> {        // 已审核
                        statusTv?.text = "已审核"
                        statusTv?.setTextColor(Color.parseColor("#FF9A00"))
                    }
                    "6" -> {        // 司机取消
                        statusTv?.text = "司机取消"
                        statusTv?.setTextColor(Color.parseColor("#939498"))
                    }
                    "7" -> {        // 管理员取消
                        statusTv?.text = "管理员取消"
                        statusTv?.setTextColor(Color.parseColor("#939498"))
                    }
                    "8" -> {        // 订单超时未接单
                        statusTv?.text = "订单超时未接单"
                        statusTv?.setTextColor(Color.parseColor("#939498"))
                    }
                }
            }

            // Old tags are removed first, so a recycled row only shows the current item's tags.
            adapter.clearData()
            // The layout manager and adapter are attached only on the holder's first bind; later
            // binds reuse them.
            if(specRecyclerView?.layoutManager == null) {
                specRecyclerView?.suppressLayout(false)
                specRecyclerView?.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
                specRecyclerView?.adapter = adapter
                specRecyclerView?.suppressLayout(true)
            }
            // Layout is re-enabled after the setup block suppressed it, so the tags added below
            // are laid out.
            specRecyclerView?.suppressLayout(false)
            // 重量
            if(!item.goodsWeight.isNullOrEmpty()) {
                adapter.addItem("重"+item.goodsWeight?.clearPointZero()+"吨")
            }
            // 尺寸
            if(!item.boxTypeName.isNullOrEmpty()) {
                adapter.addItem("尺寸"+item.boxTypeName?.clearPointZero())
            }
            // 余货
            if(!item.countSurplus.isNullOrEmpty()) {
                adapter.addItem(item.countSurplus?.clearPointZero() + "件")
            }
        }

    }

    /**
     * Cancels every stored timer but leaves the entries in the map, so calling it again only
     * cancels them again.
     */
    fun cancelCountDown(){
        val size = countDownMap.size()
        if(size >= 0){
            // 计时器按 holder 存放，按下标遍历全部取消
            for(i in 0 until size){
                countDownMap.valueAt(i)?.cancel()
            }
        }
    }

}
