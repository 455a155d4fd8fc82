/*
 * Shows a popup with a vertical list of HomeVideoTagApi.Bean names and reports which row the user
 * taps. The inner Adapter binds each bean's name into an item row, and its row click is passed on
 * as a bare position to the OnItemClickListener that the caller sets. Callers chain setData and
 * setOnItemClickListener, since both return the popup itself.
 */
package com.tl.siwalu.video.ui

import android.content.Context
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.tl.base.BaseAdapter
import com.tl.siwalu.R
import com.tl.siwalu.app.AppAdapter
import com.tl.siwalu.http.api.HomeVideoTagApi

import razerdp.basepopup.BasePopupWindow

class PublishVideoChannelSelectorPop(context: Context) : BasePopupWindow(context) {

    private val adapter: PublishVideoChannelSelectorPop.Adapter by lazy { Adapter() }

    init {
        setContentView(R.layout.pop_publish_video_channel_selector)
        // Colour 0 is fully transparent, so no tinted backdrop is drawn behind the popup.
        setBackgroundColor(0)
        setAlignBackground(false)
        setTouchable(true)
        setOutSideTouchable(true)
        adapter.setOnItemClickListener(object : BaseAdapter.OnItemClickListener {
            override fun onItemClick(recyclerView: RecyclerView, itemView: View, position: Int) {
                // The listener is looked up at click time, so it may be set after construction; if
                // none is set, the tap is ignored.
                onItemClickListener?.onItemClick(position)
            }
        })
        //列表
        findViewById<RecyclerView>(R.id.publish_video_channel_selector_recycler_view).apply {
            layoutManager = LinearLayoutManager(context)
            // The qualified reference is needed because inside apply a bare adapter would mean the
            // RecyclerView's own adapter property.
            adapter = this@PublishVideoChannelSelectorPop.adapter
        }
    }

    /**
     * 设置数据
     * **/
    fun setData(list: List<HomeVideoTagApi.Bean>): PublishVideoChannelSelectorPop {
        // Copies the list, so later changes to the caller's list do not reach the adapter.
        adapter.setData(list.toMutableList())
        return this
    }

    /**
     * 适配器
     */
    inner class Adapter : AppAdapter<HomeVideoTagApi.Bean>(context) {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppAdapter<HomeVideoTagApi.Bean>.AppViewHolder {
            return ViewHolder()
        }

        inner class ViewHolder : AppAdapter<HomeVideoTagApi.Bean>.AppViewHolder(R.layout.item_publish_video_all_channel) {
            private val nameTextView by lazy { findViewById<AppCompatTextView>(R.id.item_publish_video_all_channel_tv) }

            override fun onBindView(position: Int) {
                getItem(position).let {
                    nameTextView?.text = it.name
                }
            }
        }
    }

    private var onItemClickListener: OnItemClickListener? = null

    /**
     * 点击监听
     */
    fun setOnItemClickListener(clickListener: OnItemClickListener): PublishVideoChannelSelectorPop {
        this.onItemClickListener = clickListener
        return this
    }

    /**
     * 点击监听
     */
    interface OnItemClickListener  {

        /**
         * 当RecyclerView的条目被点击时回调
         */
        fun onItemClick(position: Int)
    }

}
