/*
 * Shows the user's videos as three swipeable pages, each with a matching tab. initView builds the
 * tabs and pages together, and they must stay in the same order. After that, tapping a tab moves
 * the pager, and swiping the pager moves the tab highlight. A parent can call notifyDataSetChanged
 * to refresh all three pages at once.
 */
package com.tl.siwalu.mine.ui

import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.tl.base.FragmentPagerAdapter
import com.tl.siwalu.R
import com.tl.siwalu.app.AppFragment
import com.tl.siwalu.ui.activity.HomeActivity
import com.tl.siwalu.ui.adapter.TabAdapter

/**
 * 我的视频tab页面
 */
class MineVideoParentFragment : AppFragment<HomeActivity>(), TabAdapter.OnTabListener,
    ViewPager.OnPageChangeListener {
    private val tabView: RecyclerView? by lazy { findViewById(R.id.mine_video_parent_tab_view) }
    private val viewPager: ViewPager? by lazy { findViewById(R.id.mine_video_parent_view_pager) }
    /**
     * Created lazily on first use in initView, so attachActivity must already be non-null by then.
     */
    private val tabAdapter by lazy { TabAdapter(attachActivity!!) }
    private val pagerAdapter: FragmentPagerAdapter<AppFragment<*>> by lazy { FragmentPagerAdapter(this) }

    override fun getLayoutId(): Int {
        return R.layout.fragment_mine_video_parent
    }

    override fun initView() {
        initTabRecyclerView()
    }

    override fun initData() {
    }

    /**
     * 初始化 tabRecyclerView
     */
    private fun initTabRecyclerView() {
        // Tab positions map straight to pager positions, so these labels must keep the same order
        // as the fragments added below.
        tabAdapter.addItem("全部作品")
        tabAdapter.addItem("通过作品")
        tabAdapter.addItem("未通过作品")
        tabAdapter.setOnTabListener(this)
        tabAdapter.setTabMode(7)
        // Each newInstance argument goes with the tab label at the same index: -1, 1 and 2 for the
        // first, second and third tab.
        pagerAdapter.addFragment(MineVideoListFragment.newInstance(-1), "全部作品")
        pagerAdapter.addFragment(MineVideoListFragment.newInstance(1), "通过作品")
        pagerAdapter.addFragment(MineVideoListFragment.newInstance(2), "未通过作品")
        viewPager?.adapter = pagerAdapter
        viewPager?.addOnPageChangeListener(this)
        tabView?.adapter = tabAdapter
    }

    override fun onTabSelected(recyclerView: RecyclerView, position: Int): Boolean {
        // A tapped tab index becomes the pager page; returning true lets the tap count as handled.
        viewPager?.currentItem = position
        return true
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    override fun onPageSelected(position: Int) {
        // Moves the tab highlight when the page changes by a swipe, so tabs and pages stay in step
        // both ways.
        tabAdapter?.setSelectedPosition(position)
    }

    override fun onPageScrollStateChanged(state: Int) {
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaches the adapter and both listeners so the pager and tab adapter no longer call back
        // into this fragment.
        viewPager?.adapter = null
        viewPager?.removeOnPageChangeListener(this)
        tabAdapter?.setOnTabListener(null)
    }

    /**
     * 子页面刷新
     */
    fun notifyDataSetChanged() {
        // Returns early while the fragment is not attached; otherwise refreshes pages 0, 1 and 2,
        // and each must be a MineVideoListFragment or the cast fails.
        if(!isAdded) {
            return
        }
        (pagerAdapter.getItem(0) as MineVideoListFragment).notifyDataSetChanged()
        (pagerAdapter.getItem(1) as MineVideoListFragment).notifyDataSetChanged()
        (pagerAdapter.getItem(2) as MineVideoListFragment).notifyDataSetChanged()
    }
}
