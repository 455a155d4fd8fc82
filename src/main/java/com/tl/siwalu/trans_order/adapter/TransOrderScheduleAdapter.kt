/*
 * Binds each TransOrderRateApi.Bean as one transport leg row. The row shows an icon chosen by
 * tacticType, the type label, a "[start] 发往 [end]" address line, and a nested list of container
 * counts. The outer ViewHolder owns one BoxesInfoAdapter of plain strings and attaches it to the
 * nested RecyclerView the first time that holder binds. Each bind then empties the nested adapter
 * and refills it with three rows, each holding a total summed across the leg's rateInfoVos.
 */
package com.tl.siwalu.trans_order.adapter

import android.content.Context
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tl.siwalu.R
import com.tl.siwalu.app.AppAdapter
import com.tl.siwalu.http.api.TransOrderRateApi

class TransOrderScheduleAdapter(context: Context) :
    AppAdapter<TransOrderRateApi.Bean>(context) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppViewHolder {
        return ViewHolder()
    }

    /**
     * Nested adapter that shows one string per row, using the outer adapter's context; a null item
     * leaves the text view with whatever text it already had.
     */
    inner class BoxesInfoAdapter : AppAdapter<String?>(this@TransOrderScheduleAdapter.context) {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppViewHolder {
            return ViewHolder()
        }

        inner class ViewHolder : AppViewHolder(R.layout.item_trans_schedule_box_info) {
            val textView: AppCompatTextView? by lazy { findViewById(R.id.item_trans_schedule_box_info_tv) }

            override fun onBindView(position: Int) {
                val item = getItem(position)
                item?.let {
                    textView?.text = item
                }
            }
        }

    }

    inner class ViewHolder : AppViewHolder(R.layout.item_trans_order_schedule) {
        val typeImageView: AppCompatImageView? by lazy { findViewById(R.id.item_trans_order_schedule_label_image_view) }
        val nameTextView: AppCompatTextView? by lazy { findViewById(R.id.item_trans_order_schedule_type_tv) }
        val detailTextView: AppCompatTextView? by lazy { findViewById(R.id.item_trans_order_schedule_address_tv) }
        val boxInfoRecyclerView: RecyclerView? by lazy { findViewById(R.id.item_trans_order_schedule_boxes_recycler) }
        /**
         * Each holder creates one nested adapter on first use and keeps it for as long as the
         * holder is reused; each bind empties it before adding that leg's rows.
         */
        val boxINfoAdapter: BoxesInfoAdapter by lazy { BoxesInfoAdapter() }

        override fun onBindView(position: Int) {
            // Only "SA", "RL" and "RD" set an icon; any other tacticType sets no image on
            // typeImageView.
            getItem(position)?.run {
                //运输类型
                when (this.tacticType) {
                    "SA" -> {//海运
                        typeImageView?.setImageResource(R.drawable.ic_seaway_unchecked);
                    }
                    "RL" -> {//铁路
                        typeImageView?.setImageResource(R.drawable.ic_train_unchecked);
                    }
                    "RD" -> {//公路
                        typeImageView?.setImageResource(R.drawable.ic_highway_unchecked);
                    }
                }
                nameTextView?.text = this.tacticTypeStr
                // startNode is read null-safely, so a null startNode or address is printed as
                // "null" inside the brackets; for example, start A and end B give "[A] 发往 [B]".
                detailTextView?.text = "["+this.startNode?.address+"] 发往 ["+this.endNode.address+"]"
                //盒子基础信息
                if (boxInfoRecyclerView?.layoutManager == null) {
                    boxInfoRecyclerView?.layoutManager =
                        object : LinearLayoutManager(this@TransOrderScheduleAdapter.context) {
                            //重写 canScrollVertically 方法
                            override fun canScrollVertically(): Boolean {
                                //在原本的基础上取反，如果原本不能竖向滑动那么就可以，反之也是同理
                                return !super.canScrollVertically()
                            }
                        }
                    boxInfoRecyclerView?.adapter = boxINfoAdapter
                }
                //计算数量
                var allLess = 0
                // The totals start at zero on every bind, and a null rateInfoVos leaves all three
                // at zero. For example, two entries with countLess 2 and 3 give allLess 5.
                var allRate = 0
                var allFinish = 0
                rateInfoVos?.run {
                    for(itemRateInfo in this){
                        allLess+=itemRateInfo.countLess
                        allRate+=itemRateInfo.countRate
                        allFinish+=itemRateInfo.countFinish
                    }
                }
                // Clearing first keeps exactly three rows per bind; without it, a reused holder
                // would append its new rows after the previous leg's rows.
                boxINfoAdapter.clearData()
                boxINfoAdapter.addItem("待运输 ${allLess}个集装箱")
                boxINfoAdapter.addItem("运输中 ${allRate}个集装箱")
                boxINfoAdapter.addItem("已完成 ${allFinish}个集装箱")
            }
        }
    }
}
