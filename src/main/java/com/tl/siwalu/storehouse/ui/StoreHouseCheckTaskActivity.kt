/*
 * Hosts four check-task list fragments in a ViewPager, each built with a status string, beside a
 * horizontal tab list in a RecyclerView. The tab list and the pager are paired by position. A tab
 * tap moves the pager through onTabSelected, and a page change marks the tab through
 * onPageSelected. onDestroy detaches the pager adapter and both listeners.
 */
package com.tl.siwalu.storehouse.ui

import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.tl.base.FragmentPagerAdapter
import com.tl.siwalu.R
import com.tl.siwalu.app.AppActivity
import com.tl.siwalu.app.AppFragment
import com.tl.siwalu.ui.adapter.TabAdapter

class StoreHouseCheckTaskActivity :
    AppActivity(),
    TabAdapter.OnTabListener,
    ViewPager.OnPageChangeListener {

    private val tabView: RecyclerView? by lazy { findViewById(R.id.sh_check_task_tab_view) }
    private val viewPager: ViewPager? by lazy { findViewById(R.id.sh_check_task_view_pager) }
    /**
     * Created and configured once, on first access in initView.
     */
    private val tabAdapter: TabAdapter by lazy {
        TabAdapter(this)
            .apply {
                setFixed(false)
                setTabMode(8)
            }
    }

    /**
     * Assigned in initView; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var pagerAdapter: FragmentPagerAdapter<AppFragment<*>>

    override fun getLayoutId(): Int = R.layout.activity_store_house_check_task

    override fun initView() {
        tabAdapter.addItem(getString(R.string.all))
        tabAdapter.addItem(getString(R.string.count_timeing))
        tabAdapter.addItem(getString(R.string.wait_confirm))
        tabAdapter.addItem(getString(R.string.completed))

        // Fragments must be added in the same order as the tab labels, because both callbacks use
        // the same index. Each is built with the checkStatus code its rows carry (the adapter's I,
        // W and F); an empty one asks for all. For example, tab 2 shows the fragment built with "W".
        pagerAdapter = FragmentPagerAdapter(this)
        pagerAdapter.addFragment(StoreHouseCheckTaskFragment.newInstance(""), "全部")
        pagerAdapter.addFragment(StoreHouseCheckTaskFragment.newInstance("I"), "正在盘点")
        pagerAdapter.addFragment(StoreHouseCheckTaskFragment.newInstance("W"), "待确认")
        pagerAdapter.addFragment(StoreHouseCheckTaskFragment.newInstance("F"), "已完成")
        viewPager?.apply {
            this.adapter = pagerAdapter
        }

        // Listeners are attached after the pager has its adapter, so the first callbacks already
        // have pages to select.
        tabAdapter.setOnTabListener(this)
        viewPager?.addOnPageChangeListener(this)
        tabView?.adapter = tabAdapter
    }

    override fun initData() {

    }

    /**
     * The tab position is used directly as the page index, which relies on the matching order set
     * up in initView.
     */
    override fun onTabSelected(recyclerView: RecyclerView, position: Int): Boolean {
        viewPager?.currentItem = position
        return true
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

    }

    /**
     * Changing currentItem in onTabSelected also reaches here. This keeps the tab selection in
     * step whether the change came from a tap or a swipe.
     */
    override fun onPageSelected(position: Int) {
        tabAdapter.selectedPosition = position
    }

    override fun onPageScrollStateChanged(state: Int) {

    }

    override fun onDestroy() {
        super.onDestroy()
        viewPager?.adapter = null
        viewPager?.removeOnPageChangeListener(this)
        tabAdapter.setOnTabListener(null)
    }
}
