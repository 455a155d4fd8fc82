/*
 * Shows a RecyclerView tab strip above a ViewPager of four order-list fragments and keeps them in
 * sync in both directions. Tapping a tab moves the pager through onTabSelected, and swiping a page
 * moves the tab highlight through onPageSelected. The views are found lazily, so they resolve only
 * after the layout from getLayoutId is in place. initView does all the wiring, and onDestroy
 * undoes it.
 */
package com.tl.siwalu.trans_order.ui

import android.view.View

import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.tl.base.FragmentPagerAdapter
import com.tl.siwalu.R
import com.tl.siwalu.aop.SingleClick
import com.tl.siwalu.app.AppActivity
import com.tl.siwalu.app.AppFragment
import com.tl.siwalu.ui.adapter.TabAdapter

class TransOrderActivity : AppActivity(), TabAdapter.OnTabListener,
    ViewPager.OnPageChangeListener {
    private val tabView: RecyclerView? by lazy { findViewById(R.id.trans_order_tab_recycler_view) }
    private val viewPager: ViewPager? by lazy { findViewById(R.id.trans_order_view_pager) }
    private val tabAdapter: TabAdapter by lazy {
        TabAdapter(
            this
        )
    }
    private val pagerAdapter: FragmentPagerAdapter<AppFragment<*>> by lazy {
        FragmentPagerAdapter<AppFragment<*>>(
            this
        )
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_trans_order
    }

    override fun initView() {
        initTabRecyclerView()
        setOnClickListener(R.id.trans_order_back_view, R.id.trans_order_placeholder_view)
    }

    override fun initData() {
    }

    @SingleClick
    override fun onClick(view: View) {
        when (view.id) {
            R.id.trans_order_back_view, R.id.trans_order_placeholder_view -> finish()
        }
    }

    /**
     * Tabs and fragments are added in the same order, so a tab's position equals its page index;
     * changing one list without the other breaks the syncing.
     */
    private fun initTabRecyclerView() {
        tabAdapter.addItem("全部")
        tabAdapter.addItem("待接单")
        tabAdapter.addItem("未完成")
        tabAdapter.addItem("已完成")
        tabAdapter.setOnTabListener(this)
        tabAdapter.setTabMode(4)


        // Each page gets a different newInstance argument; for example, page 2 gets "0".
        pagerAdapter.addFragment(TransOrderListFragment.newInstance(""), "全部")
        pagerAdapter.addFragment(TransOrderListFragment.newInstance("-1"), "待接单")
        pagerAdapter.addFragment(TransOrderListFragment.newInstance("0"), "未完成")
        pagerAdapter.addFragment(TransOrderListFragment.newInstance("1"), "已完成")

        viewPager?.run {
            adapter = pagerAdapter
        }
        viewPager?.run {
            addOnPageChangeListener(this@TransOrderActivity)
        }
        tabView?.run {
            adapter = tabAdapter
        }
    }


    /**
     * The tab position is used directly as the page index, so tapping the third tab (position 2)
     * shows the fragment created with "0".
     */
    override fun onTabSelected(recyclerView: RecyclerView, position: Int): Boolean {
        viewPager?.run {
            currentItem = position
        }
        return true
    }

    override fun onPageScrolled(
        position: Int,
        positionOffset: Float,
        positionOffsetPixels: Int
    ) { // 左右滑动的时候会回调
    }

    /**
     * This is the reverse direction: a swipe updates the tab selection.
     */
    override fun onPageSelected(position: Int) {
        tabAdapter?.run {
            setSelectedPosition(position)
        }
    }

    override fun onPageScrollStateChanged(state: Int) { // 当ViewPager页面状态发生改变的时候回调
    }

    /**
     * The pager's adapter and both listeners are cleared so they no longer hold this activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        viewPager?.run { adapter = null }
        viewPager?.run { removeOnPageChangeListener(this@TransOrderActivity) }
        tabAdapter?.run { setOnTabListener(null) }
    }

}
