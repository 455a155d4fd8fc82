/*
 * Hosts four order-list pages in a ViewPager under a tab strip, and each page is a MyOrderFragment
 * filtered by a status code. Tab taps move the pager and page changes move the tab highlight,
 * which keeps the two in step. start opens the screen on a chosen page index.
 */
package com.tl.siwalu.order.ui

import android.content.Context
import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.tl.base.FragmentPagerAdapter
import com.tl.siwalu.R
import com.tl.siwalu.app.AppActivity
import com.tl.siwalu.app.AppFragment
import com.tl.siwalu.ui.adapter.TabAdapter

class MyOrderActivity : AppActivity(), TabAdapter.OnTabListener, ViewPager.OnPageChangeListener {
    companion object {
        /**
         * This extra is read in initData to choose the opening page.
         */
        const val INTENT_KEY_INDEX = "index"

        fun start(context: Context, index: Int) {
            context.startActivity(Intent(context, MyOrderActivity::class.java).apply {
                putExtra(INTENT_KEY_INDEX, index)
            })
        }
    }

    private val tabView: RecyclerView? by lazy { findViewById(R.id.my_order_tab_recycler) }
    private val viewPager: ViewPager? by lazy { findViewById(R.id.my_order_view_pager) }

    private val tabAdapter: TabAdapter by lazy { TabAdapter(this) }
    private val pagerAdapter: FragmentPagerAdapter<AppFragment<*>> by lazy { FragmentPagerAdapter(this) }

    private var selectorIndex: Int = 0

    override fun getLayoutId(): Int {
        return R.layout.activity_my_order
    }

    override fun initView() {
        tabAdapter.apply {
            setTabMode(4)
            setFixed(true)
            addItem(getString(R.string.all))
            addItem(getString(R.string.advance_payment))
            addItem(getString(R.string.final_payment))
            addItem(getString(R.string.completed))
            setOnTabListener(this@MyOrderActivity)
        }
        // Fragment order must match the tab order above, because tab position and page index are
        // used interchangeably. The codes are empty for all, then W, B and F.
        pagerAdapter.apply {
            addFragment(MyOrderFragment.newInstance(""), "全部")
            addFragment(MyOrderFragment.newInstance("W"), "预付款")
            addFragment(MyOrderFragment.newInstance("B"), "尾款")
            addFragment(MyOrderFragment.newInstance("F"), "已完成")
        }
        viewPager?.adapter = pagerAdapter
        viewPager?.addOnPageChangeListener(this)
        tabView?.adapter = tabAdapter
    }

    override fun initData() {
        // When getInt yields -1, the pager stays on its first page.
        selectorIndex = getInt(INTENT_KEY_INDEX)
        if (selectorIndex != -1) {
            viewPager?.currentItem = selectorIndex
        }
    }

    /**
     * Changing currentItem fires onPageSelected, which moves the tab highlight to match.
     */
    override fun onTabSelected(recyclerView: RecyclerView, position: Int): Boolean {
        viewPager?.currentItem = position
        return true
    }

    override fun onPageScrolled(
        position: Int,
        positionOffset: Float,
        positionOffsetPixels: Int
    ) {
    }

    /**
     * Keeps the tab highlight following swipes.
     */
    override fun onPageSelected(position: Int) {
        tabAdapter.setSelectedPosition(position)
    }

    override fun onPageScrollStateChanged(state: Int) {
    }

    /**
     * Detaches the pager adapter and both listeners so nothing keeps calling back into this
     * activity after it is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        viewPager?.adapter = null
        viewPager?.removeOnPageChangeListener(this)
        tabAdapter.setOnTabListener(null)
    }
}
