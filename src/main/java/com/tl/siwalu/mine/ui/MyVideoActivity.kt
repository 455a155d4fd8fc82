/*
 * Shows the user's videos on three pages, with a RecyclerView tab strip kept in step with a
 * ViewPager. Tapping a tab moves the pager through onTabSelected, and swiping a page highlights
 * the matching tab through onPageSelected. Tabs and fragments are added in the same order, so a
 * position means the same category in both.
 */
package com.tl.siwalu.mine.ui

import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.tl.base.FragmentPagerAdapter
import com.tl.siwalu.R
import com.tl.siwalu.app.AppActivity
import com.tl.siwalu.app.AppFragment
import com.tl.siwalu.ui.adapter.TabAdapter

class MyVideoActivity: AppActivity(), TabAdapter.OnTabListener, ViewPager.OnPageChangeListener {

    private val tabView by lazy { findViewById<RecyclerView>(R.id.my_video_tab_view) }

    private val viewPager by lazy { findViewById<ViewPager>(R.id.my_video_view_pager) }

    private val tabAdapter by lazy { TabAdapter(this) }
    private val pagerAdapter by lazy { FragmentPagerAdapter<AppFragment<*>>(this) }

    override fun getLayoutId(): Int {
        return R.layout.activity_my_video
    }

    override fun initView() {
        initTabRecyclerView()
    }

    override fun initData() {

    }

    private fun initTabRecyclerView() {
        tabAdapter.addItem(getString(R.string.all_works))
        tabAdapter.addItem(getString(R.string.passed_works))
        tabAdapter.addItem(getString(R.string.unpass_works))

        tabAdapter.setOnTabListener(this)
        // Listener and tab mode are set before the adapter is attached to tabView.
        tabAdapter.setTabMode(1)

        // The order here must match the three tab labels above, or a tab would open the wrong
        // page.
        pagerAdapter?.addFragment(MineVideoListFragment.newInstance(-1), "全部作品")
        pagerAdapter?.addFragment(MineVideoListFragment.newInstance(1), "通过作品")
        pagerAdapter?.addFragment(MineVideoListFragment.newInstance(2), "未通过作品")

        viewPager?.adapter = pagerAdapter
        viewPager?.addOnPageChangeListener(this)
        tabView?.adapter = tabAdapter

    }

    override fun onTabSelected(recyclerView: RecyclerView, position: Int): Boolean {
        // Changing the current item makes the pager call onPageSelected, which selects the tab
        // again, so both paths end on the same position.
        viewPager?.currentItem = position
        return true
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
    override fun onPageSelected(position: Int) {
        tabAdapter.setSelectedPosition(position)
    }
    override fun onPageScrollStateChanged(state: Int) {}

    override fun onDestroy() {
        super.onDestroy()
        // Detaching the adapter and both listeners drops the references the pager and tab adapter
        // hold back to this activity.
        viewPager?.adapter = null
        viewPager?.removeOnPageChangeListener(this)
        tabAdapter.setOnTabListener(null)
    }
}
