/*
 * Adapter for a bottom navigation bar, one cell per MenuItem, that tracks the selected cell and
 * colours its icon and title. It registers itself as its own item click listener. A click on
 * another cell asks the OnNavigationListener, and only a true answer, or no listener at all, moves
 * the selection and rebinds every cell. When attached to a RecyclerView that has no layout
 * manager, it installs a grid with one column per current item, so the data should be set before
 * attaching. A cell marked isCenterBig gets the larger icon size.
 */
package com.tl.siwalu.ui.adapter

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tl.base.BaseAdapter
import com.tl.siwalu.R
import com.tl.siwalu.app.AppAdapter

/**
 * desc   : 底部导航栏适配器：图标加文字，中间的按钮放大显示
 */
class NavigationAdapter(context: Context) : AppAdapter<NavigationAdapter.MenuItem>(context),
    BaseAdapter.OnItemClickListener {

    /** 当前选中条目位置 */
    private var selectedPosition = 0

    /** 导航栏点击监听 */
    private var listener: OnNavigationListener? = null

    init {
        // Registering itself sends taps into onItemClick below.
        setOnItemClickListener(this)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppViewHolder {
        return ViewHolder()
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        if (recyclerView.layoutManager == null) {
            // The span count is the item count at attach time: five items give five columns in one
            // row. An empty adapter gives one column, because GridLayoutManager rejects a span
            // count below 1.
            recyclerView.layoutManager = GridLayoutManager(context, getCount().coerceAtLeast(1))
        }
    }

    fun setSelectedPosition(position: Int) {
        selectedPosition = position
        // The whole list is rebound, so both the old and the new selected cell redraw.
        notifyDataSetChanged()
    }

    /**
     * 设置导航栏监听
     */
    fun setOnNavigationListener(listener: OnNavigationListener?) {
        this.listener = listener
    }

    /**
     * [BaseAdapter.OnItemClickListener]
     */
    override fun onItemClick(recyclerView: RecyclerView?, itemView: View?, position: Int) {
        // Tapping the already selected cell does nothing and never reaches the listener.
        if (selectedPosition == position) {
            return
        }
        // 监听器返回 false 表示不切换选中项（例如中间的按钮打开了别的界面）
        if (listener == null || listener!!.onNavigationItemSelected(position)) {
            setSelectedPosition(position)
        }
    }

    inner class ViewHolder : AppViewHolder(R.layout.item_navigation) {

        private val iconView: ImageView? by lazy { findViewById(R.id.iv_navigation_item_icon) }
        private val titleView: TextView? by lazy { findViewById(R.id.tv_navigation_item_title) }

        override fun onBindView(position: Int) {
            val item = getItem(position)
            val selected = selectedPosition == position
            iconView?.setImageDrawable(item.drawable)
            // The selected state lets a state-list icon drawable switch to its selected look.
            iconView?.isSelected = selected
            iconView?.layoutParams?.let {
                // 中间的大按钮
                val size = resources.getDimensionPixelSize(
                    if (item.isCenterBig) R.dimen.navigation_center_icon_size else R.dimen.navigation_icon_size
                )
                it.width = size
                it.height = size
                // Assigning the params again makes the view lay itself out with the new size.
                iconView?.layoutParams = it
            }
            titleView?.text = item.text
            // An empty text hides the title and leaves only the icon.
            titleView?.visibility = if (item.text.isEmpty()) View.GONE else View.VISIBLE
            titleView?.setTextColor(
                if (selected) ContextCompat.getColor(context, R.color.common_accent_color)
                else ContextCompat.getColor(context, R.color.navigation_normal_color)
            )
        }
    }

    /**
     * 条目数据
     *
     * @param isCenterBig 是否为放大显示的中间按钮
     * @param flag        附加标记（例如显示红点）
     */
    class MenuItem(
        val text: String,
        val drawable: Drawable?,
        val isCenterBig: Boolean,
        val flag: Boolean
    )

    /**
     * Returning false from onNavigationItemSelected keeps the current selection.
     */
    interface OnNavigationListener {

        /**
         * 导航栏条目被点击，返回 true 切换选中项
         */
        fun onNavigationItemSelected(position: Int): Boolean
    }
}
