/*
 * Shows a transport-order list screen as six swipeable pages, one per order status, with a tab
 * strip kept in sync with the pager. The pages and the tab labels are added in the same order, so
 * a position means the same status in the pager, in the tabs and in the status-to-index mapping.
 * Tab taps move the pager, and page changes move the tab highlight. The launching intent picks
 * which page opens first.
 */
package com.tl.siwalu.trans_order.ui

import android.content.Context
import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.tl.base.FragmentPagerAdapter
import com.tl.siwalu.R
import com.tl.siwalu.app.AppActivity
import com.tl.siwalu.app.AppFragment
import com.tl.siwalu.trans_order.entity.YiJianTransStatus
import com.tl.siwalu.ui.adapter.TabAdapter

class YiJianTransListActivity : AppActivity(), TabAdapter.OnTabListener, ViewPager.OnPageChangeListener {
    companion object {
        private const val INTENT_KEY_IN_FRAGMENT_INDEX = "fragmentIndex"

        /**
         * The status travels as a Serializable extra. With JvmOverloads, Java callers can omit it,
         * and it then defaults to ALL, which opens page 0.
         */
        @JvmOverloads
        fun start(context: Context, inexe: YiJianTransStatus = YiJianTransStatus.ALL) {
            val intent = Intent(context, YiJianTransListActivity::class.java)
            intent.putExtra(INTENT_KEY_IN_FRAGMENT_INDEX, inexe)
            context.startActivity(intent)
        }
    }

    private var pagerAdapter: FragmentPagerAdapter<AppFragment<*>>? = null
    private var tabAdapter: TabAdapter? = null

    private val tabView: RecyclerView? by lazy { findViewById(R.id.yj_trans_tab_view) }
    private val viewPager: ViewPager? by lazy { findViewById(R.id.yj_trans__view_pager) }


    override fun getLayoutId(): Int = R.layout.activity_yi_jian_transportation_order

    /**
     * Fragment order defines each page index, so adding or reordering a page means changing the
     * labels in initData and the when mapping to match.
     */
    override fun initView() {

        pagerAdapter = FragmentPagerAdapter(this)
        pagerAdapter?.run {
            addFragment(
                YiJianTransOrderListFragment.newInstance(YiJianTransStatus.ALL),
                "全部"
            )
            addFragment(
                YiJianTransOrderListFragment.newInstance(YiJianTransStatus.WAIT_COMMIT),
                "待提交"
            )
            addFragment(
                YiJianTransOrderListFragment.newInstance(YiJianTransStatus.WAIT_RECEIVE),
                "待接单"
            )
            addFragment(
                YiJianTransOrderListFragment.newInstance(YiJianTransStatus.WAIT_PAY),
                "待支付"
            )
            addFragment(
                YiJianTransOrderListFragment.newInstance(YiJianTransStatus.TRANING),
                "运输中"
            )
            addFragment(
                YiJianTransOrderListFragment.newInstance(YiJianTransStatus.SUCCESS),
                "已送达"
            )
        }
        viewPager?.run {
            adapter = pagerAdapter
            // Registering the activity here lets swipes reach onPageSelected, which moves the tab
            // highlight.
            addOnPageChangeListener(this@YiJianTransListActivity)
        }
        tabAdapter = TabAdapter(this)
        tabAdapter?.run {
            setTabMode(4)
        }
        tabView?.adapter = tabAdapter

    }


    override fun initData() {
        // 添加导航栏item数据
        tabAdapter?.addItem("全部")
        tabAdapter?.addItem("待提交")
        tabAdapter?.addItem("待接单")
        tabAdapter?.addItem("待支付")
        tabAdapter?.addItem("运输中")
        tabAdapter?.addItem("已送达")

        tabAdapter?.setOnTabListener(this)

        // This expects the extra that start always puts in, read back as the enum.
        val selectItem = intent?.getSerializableExtra(INTENT_KEY_IN_FRAGMENT_INDEX) as YiJianTransStatus
        tabAdapter?.run {
            // For example, WAIT_PAY maps to 3, the fourth fragment added in initView. ALL and any
            // unlisted status fall back to 0.
            val sPosition = when (selectItem) {
                YiJianTransStatus.WAIT_COMMIT -> 1
                YiJianTransStatus.WAIT_RECEIVE -> 2
                YiJianTransStatus.WAIT_PAY -> 3
                YiJianTransStatus.TRANING -> 4
                YiJianTransStatus.SUCCESS -> 5
                else -> 0
            }
            setSelectedPosition(sPosition)
            // The tab and the pager are both set, so the screen opens with the highlight and the
            // page agreeing.
            viewPager?.currentItem = sPosition
        }
    }

    /**
     * A tap only moves the pager. If the page changes, onPageSelected then sets the same tab
     * position.
     */
    override fun onTabSelected(recyclerView: RecyclerView?, position: Int): Boolean {
        viewPager?.currentItem = position
        return true
    }

    override fun onPageScrollStateChanged(state: Int) {

    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

    }

    /**
     * This is the pager-to-tab half of the sync, run for swipes and for programmatic page changes
     * alike.
     */
    override fun onPageSelected(position: Int) {
        tabAdapter?.run {
            setSelectedPosition(position)
        }
    }
}
