/*
 * Shows a two-page task screen in which a RecyclerView tab strip and a ViewPager of two fragments
 * stay in step. initView builds the tabs and pages once. A tab tap moves the pager through
 * onTabSelected, and a page swipe moves the tab highlight through onPageSelected. The back and
 * placeholder views both close the activity, and onDestroy detaches the pager adapter and both
 * listeners.
 */
package com.tl.siwalu.video.ui

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.tl.base.FragmentPagerAdapter
import com.tl.siwalu.R
import com.tl.siwalu.aop.SingleClick
import com.tl.siwalu.app.AppActivity
import com.tl.siwalu.app.AppFragment
import com.tl.siwalu.ui.adapter.TabAdapter

class VideoTaskActivity : AppActivity(), TabAdapter.OnTabListener, ViewPager.OnPageChangeListener {

    /**
     * These lazy lookups run on first access, so they must not be touched before the layout is
     * set.
     */
    private val tabView: RecyclerView? by lazy { findViewById(R.id.video_task_tab_recycler_view) }
    private val viewPager: ViewPager? by lazy { findViewById(R.id.video_task_view_pager) }

    private val tabAdapter: TabAdapter by lazy { TabAdapter(this) }
    private val pagerAdapter: FragmentPagerAdapter<AppFragment<*>>? by lazy { FragmentPagerAdapter<AppFragment<*>>(this) }

    override fun getLayoutId(): Int = R.layout.activity_video_task

    override fun initView() {
        initTabRecyclerView()
        // 设置点击
        setOnClickListener(R.id.video_task_back_view, R.id.video_task_placeholder_view)
    }

    override fun initData() {}

    @SingleClick
    override fun onClick(view: View) = when (view.id) {
        R.id.video_task_back_view, R.id.video_task_placeholder_view -> {
            finish()
        }

        else -> {}
    }

    /**
     * 初始化 RecyclerView
     */
    private fun initTabRecyclerView() {
        // Tab order must match the fragment order added below, because both adapters share the
        // same positions.
        tabAdapter.addItem("任务中心")
        tabAdapter.addItem("我的任务")
        tabAdapter.setOnTabListener(this)
        tabAdapter.setTabMode(4)
        pagerAdapter?.addFragment(VideoTaskCenterFragment.newInstance("0"), "任务中心")
        pagerAdapter?.addFragment(VideoTaskMineFragment.newInstance(), "我的任务")
        viewPager?.setAdapter(pagerAdapter)
        viewPager?.addOnPageChangeListener(this)
        tabView?.apply { adapter = tabAdapter }
    }

    override fun onTabSelected(recyclerView: RecyclerView, position: Int): Boolean {
        // 切换条目
        viewPager?.currentItem = position
        return true
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

    /**
     * 如果 ViewPager 切换了选中条目，那么 RecyclerView 也要同步进行切换
     */
    override fun onPageSelected(position: Int) {
        // For example, swiping to page 1 highlights the second tab.
        tabAdapter?.setSelectedPosition(position)
    }

    override fun onPageScrollStateChanged(state: Int) {}

    override fun onDestroy() {
        super.onDestroy()
        // 移除当前的 ViewPager 页卡改变监听
        viewPager?.setAdapter(null)
        viewPager?.removeOnPageChangeListener(this)
        tabAdapter?.setOnTabListener(null)
    }
}
