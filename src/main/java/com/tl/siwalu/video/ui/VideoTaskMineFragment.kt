/*
 * Builds a three-page pager of VideoTaskCenterFragment instances, each created with a different
 * string argument, plus a tab strip whose labels match those pages in the same order. Tab taps and
 * page swipes keep each other in sync: a tab tap sets the pager's current item, and a page change
 * sets the tab adapter's selected position. The tabs only get labels and a listener if initView
 * has already created tabAdapter before initData runs.
 */
package com.tl.siwalu.video.ui

import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.tl.base.FragmentPagerAdapter
import com.tl.siwalu.R
import com.tl.siwalu.app.AppFragment
import com.tl.siwalu.ui.adapter.TabAdapter

/**
 *   desc   : 视频任务 我的
 */
class VideoTaskMineFragment : AppFragment<VideoTaskActivity>(),
        TabAdapter.OnTabListener,
        ViewPager.OnPageChangeListener {

    companion object {
        fun newInstance(): VideoTaskMineFragment {
            return VideoTaskMineFragment()
        }
    }

    private val tabView: RecyclerView? by lazy { findViewById(R.id.video_task_mine_tab_recycler_view) }
    private val viewPager: ViewPager? by lazy { findViewById(R.id.video_task_mine_view_pager) }

    private var tabAdapter: TabAdapter? = null
    private var pagerAdapter: FragmentPagerAdapter<AppFragment<*>>? = null

    override fun getLayoutId(): Int {
        return R.layout.framgnet_video_task_mine
    }

    override fun initView() {
        pagerAdapter = FragmentPagerAdapter(this)
        pagerAdapter!!.run {
            // The order of these pages must match the order of labels added in initData, because a
            // tab position is used directly as the page index.
            addFragment(VideoTaskCenterFragment.newInstance("-1"), "全部")
            addFragment(VideoTaskCenterFragment.newInstance("1"), "未完成")
            addFragment(VideoTaskCenterFragment.newInstance("3"), "已完成")
        }
        viewPager?.run {
            adapter = pagerAdapter
            viewPager?.addOnPageChangeListener(this@VideoTaskMineFragment)
        }

        tabAdapter = TabAdapter(attachActivity!!).apply {
            setTabMode(6)
        }

        tabView?.adapter = tabAdapter
    }

    override fun initData() {
        tabAdapter?.run {
            addItem("全部")
            addItem("未完成")
            addItem("已完成")
            setOnTabListener(this@VideoTaskMineFragment)
        }
    }

    /**
     * The position maps straight onto the pager index; if the page changes, ViewPager then calls
     * onPageSelected, which pushes the same position back to the tab adapter.
     */
    override fun onTabSelected(recyclerView: RecyclerView?, position: Int): Boolean {
        viewPager?.currentItem = position
        return true
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

    }

    /**
     * Keeps the highlighted tab in step with swipes that did not start from a tab tap.
     */
    override fun onPageSelected(position: Int) {
        tabAdapter?.setSelectedPosition(position)
    }

    override fun onPageScrollStateChanged(state: Int) {

    }
}
