/*
 * Shows trade orders on five status pages, with a tab strip and a search box kept in step. Callers
 * pass a type and a start index through start. initData uses the type to set the title and to
 * build one IMOrderListFragment per status, then opens the page at the index. Tapping a tab moves
 * the ViewPager through onTabSelected, and a page change moves the tab highlight back through
 * onPageSelected. The search text goes to the page being shown through refreshData on every text
 * change, on the keyboard search action and on the search button.
 */
package com.tl.siwalu.trade_order.ui

import android.content.Context
import android.content.Intent
import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.tl.base.FragmentPagerAdapter
import com.tl.siwalu.R
import com.tl.siwalu.aop.SingleClick
import com.tl.siwalu.app.AppActivity
import com.tl.siwalu.app.AppFragment
import com.tl.siwalu.im.ui.IMOrderListFragment
import com.tl.siwalu.other.SimpleTextWatcher
import com.tl.siwalu.ui.adapter.TabAdapter
import com.tl.widget.view.ClearEditText

class TheTradeOrderActivity : AppActivity(),
    TabAdapter.OnTabListener,
    ViewPager.OnPageChangeListener {

    companion object {
        const val INTENT_KEY_INDEX = "index"
        const val INTENT_KEY_TYPE = "type"

        /**
         * A type of "IN" or "OUT" picks the title. The index is the page to open, and -1 leaves
         * the pager on its default page.
         */
        fun start(context: Context, type: String, index: Int) {
            val intent = Intent(context, TheTradeOrderActivity::class.java)
            intent.putExtra(INTENT_KEY_TYPE, type)
            intent.putExtra(INTENT_KEY_INDEX, index)
            context.startActivity(intent)
        }

    }

    private val tabView: RecyclerView? by lazy { findViewById(R.id.trade_order_tab_recycler) }
    private val viewPager: ViewPager? by lazy { findViewById(R.id.trade_order_view_pager) }
    private val searchContentEdit: ClearEditText? by lazy { findViewById(R.id.the_trade_order_search_content_et) }

    private var type: String? = null
    private var selectorIndex: Int = 0
    private val tabAdapter: TabAdapter by lazy { TabAdapter(this) }
    private val pagerAdapter: FragmentPagerAdapter<AppFragment<*>> by lazy {
        FragmentPagerAdapter(
            this
        )
    }

    fun getSearchContent():String{
        return searchContentEdit?.text.toString()
    }

    @SingleClick
    override fun onClick(view: View) {
        // This cast holds because initData adds only IMOrderListFragment pages to the pager
        // adapter.
        if (view.id == R.id.the_trade_order_search_content_btn) {
            (pagerAdapter.getShowFragment() as IMOrderListFragment).refreshData(getSearchContent())
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_the_trade_order
    }

    override fun initView() {
        // The listener returns true for every editor action, so actions other than search are also
        // marked as handled.
        searchContentEdit?.setOnEditorActionListener { view, actionId, keyEvent ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                (pagerAdapter.getShowFragment() as IMOrderListFragment).refreshData(getSearchContent())
                hideKeyboard(searchContentEdit)
            }
            true
        }
        // The list refreshes on each edit, so it follows the text as it is typed rather than only
        // when the search is submitted.
        searchContentEdit?.addTextChangedListener(object : SimpleTextWatcher() {
            override fun textChanger(text: String) {
                (pagerAdapter.getShowFragment() as IMOrderListFragment).refreshData(getSearchContent())
            }
        })
        initTabRecyclerView()
        setOnClickListener(R.id.the_trade_order_search_content_btn)
    }

    /**
     * 初始化Tab
     */
    private fun initTabRecyclerView() {
        // Tab labels are added in the same order as the fragments in initData, so a tab position
        // always equals a page index.
        tabAdapter.setTabMode(4)
        tabAdapter.setFixed(true)
        tabAdapter.addItem("全部")
        tabAdapter.addItem("待确认")
        tabAdapter.addItem("已确认")
        tabAdapter.addItem("运输中")
        tabAdapter.addItem("已完成")
        tabAdapter.setOnTabListener(this)
    }

    override fun initData() {
        type = intent?.getStringExtra(INTENT_KEY_TYPE)
        // Any other type, including a missing one, keeps the default title.
        if (type == "IN") {
            setTitle("进口订单")
        } else if (type == "OUT") {
            setTitle("出口订单")
        }

        // Each page gets a status code (empty on the first page) together with the type, and a
        // missing type is passed as an empty string.
        pagerAdapter.addFragment(IMOrderListFragment.newInstance("", type ?: ""), "全部")
        pagerAdapter.addFragment(IMOrderListFragment.newInstance("W", type ?: ""), "待确认")
        pagerAdapter.addFragment(IMOrderListFragment.newInstance("R", type ?: ""), "已确认")
        pagerAdapter.addFragment(IMOrderListFragment.newInstance("T", type ?: ""), "运输中")
        pagerAdapter.addFragment(IMOrderListFragment.newInstance("F", type ?: ""), "已完成")

        viewPager?.setAdapter(pagerAdapter)
        viewPager?.addOnPageChangeListener(this)

        tabView?.setAdapter(tabAdapter)

        // For example, an index of 2 opens the fourth label's neighbour, the third page. A missing
        // extra falls back to 0.
        selectorIndex = intent?.getIntExtra(INTENT_KEY_INDEX, 0) ?: 0
        if (selectorIndex != -1) {
            viewPager?.setCurrentItem(selectorIndex)
        }
    }

    /**
     * Changing the page calls onPageSelected, which then moves the tab highlight to match.
     */
    override fun onTabSelected(recyclerView: RecyclerView, position: Int): Boolean {
        viewPager?.setCurrentItem(position)
        return true
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    override fun onPageSelected(position: Int) {
        tabAdapter.setSelectedPosition(position)
    }

    override fun onPageScrollStateChanged(state: Int) {
    }

    /**
     * This detaches the adapter and both listeners so the pager and the tab adapter no longer call
     * back into the destroyed activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        viewPager?.setAdapter(null)
        viewPager?.removeOnPageChangeListener(this)
        tabAdapter.setOnTabListener(null)
    }
}
