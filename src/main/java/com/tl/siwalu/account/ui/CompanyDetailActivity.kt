/*
 * Shows one company's details, passed in through the intent as a serialized
 * QueryCompanyInfoApi.Bean, and fills the text views from it. Below those fields it sets up a tab
 * strip and a ViewPager with three pages. The tabs and pages are added in the same order, so a tab
 * position equals a page index. onTabSelected moves the pager and onPageSelected moves the tab
 * highlight, which keeps the two in step both ways. initData must store the bean before anything
 * else reads it, and onDestroy detaches the pager adapter and both listeners.
 */
package com.tl.siwalu.account.ui

import android.graphics.Color
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.tl.base.FragmentPagerAdapter
import com.tl.siwalu.R
import com.tl.siwalu.app.AppActivity
import com.tl.siwalu.app.AppFragment
import com.tl.siwalu.http.api.QueryCompanyInfoApi
import com.tl.siwalu.ui.adapter.TabAdapter

/**
 *    desc   : 公司管理详情
 */
class CompanyDetailActivity : AppActivity(), TabAdapter.OnTabListener, ViewPager.OnPageChangeListener {
    /**
     * Set once in initData. Every later read in this class goes through this field.
     */
    private var companyData: QueryCompanyInfoApi.Bean? = null
    private val identityView: View by lazy { findViewById(R.id.company_detail_identity_status_view) } // 认证状态
    private val identityStatusTextView: AppCompatTextView? by lazy { findViewById(R.id.company_detail_identity_status_text_view) } // 认证状态
    private val companyNameEditText: AppCompatTextView? by lazy { findViewById(R.id.company_detail_name_text_view) } // 公司名称
    private val workTextView: AppCompatTextView? by lazy { findViewById(R.id.company_detail_work_text_view) } // 工种
    private val noEditText: AppCompatTextView? by lazy { findViewById(R.id.company_detail_no_text_view) } // 统一社会信用代码
    private val userEditText: AppCompatTextView? by lazy { findViewById(R.id.company_detail_user_text_view) } // 负责人/联系人
    private val roleTextView: AppCompatTextView? by lazy { findViewById(R.id.company_detail_role_text_view) } // 角色

    private val tabView: RecyclerView? by lazy { findViewById(R.id.company_detail_tab_recycler_view) }
    private val viewPager: ViewPager? by lazy { findViewById(R.id.company_detail_view_pager) }
    /**
     * Tab titles come from here. The tab at position n must match the fragment at page n of
     * pagerAdapter.
     */
    private val tabAdapter: TabAdapter by lazy { TabAdapter(this) }
    private val pagerAdapter: FragmentPagerAdapter<AppFragment<*>> by lazy { FragmentPagerAdapter<AppFragment<*>>(this) }

    override fun getLayoutId(): Int {
        return R.layout.activity_company_detail
    }

    override fun initView() {
    }

    override fun initData() {
        // The bean is read under INTENT_KEY_COMPANY_DATA. It has to be stored before loadData2Ui
        // runs, because both the tab pages and the text fields read it.
        companyData = intent?.getSerializableExtra(INTENT_KEY_COMPANY_DATA) as QueryCompanyInfoApi.Bean
        loadData2Ui()
    }


    /**
     * The three titles and the three fragments are added in the same order. Reordering only one of
     * the two lists would make a tap open the wrong page.
     */
    private fun initTabRecyclerView() {
        tabAdapter.apply {
            setTabMode(3)
            addItem("资质照片")
            addItem("公司员工")
            addItem("员工申请列表")
            setOnTabListener(this@CompanyDetailActivity)
        }

        pagerAdapter.apply {
            addFragment(CompanyFilesFragment.newInstance(companyData?.usCompanySources), "资质照片")
            // A null labelType is passed on as "", both here and on the next line.
            addFragment(CompanyUsersFragment.newInstance(companyData?.labelType ?: ""), "公司员工")
            addFragment(ApplyEnterCompanyFragment.newInstance(companyData?.labelType ?: ""), "员工申请列表")
        }

        viewPager?.adapter = pagerAdapter
        viewPager?.addOnPageChangeListener(this)

        tabView?.adapter = tabAdapter

    }

    /**
     * 加载数据
     */
    private fun loadData2Ui() {
        // The tabs are built before the null check below, so the pager is filled even when
        // companyData is null.
        initTabRecyclerView()

        // When there is no company data, the text views stay as the layout defines them.
        companyData ?: return
        identityStatusTextView?.setText(companyData!!.approveStatusStr)
        // The text color depends only on the approveStatus string. "3" gives #FD3A07, "4" gives
        // #0CBA82, and any other value, including an empty one, gives #1B68FA.
        when(companyData!!.approveStatus){
            "3" -> identityStatusTextView?.setTextColor(Color.parseColor("#FD3A07"))
            "4" -> identityStatusTextView?.setTextColor(Color.parseColor("#0CBA82"))
            else -> identityStatusTextView?.setTextColor(Color.parseColor("#1B68FA"))
        }
        companyNameEditText?.setText(companyData!!.company)
        workTextView?.setText(companyData!!.labelTypeStr)
        noEditText?.setText(companyData!!.singleNo)
        userEditText?.setText(companyData!!.legalPerson)
        roleTextView?.setText(companyData!!.roleName)
    }


    // TabAdapter 回调
    override fun onTabSelected(recyclerView: RecyclerView, position: Int): Boolean {
        // Changing the page fires onPageSelected, which then updates the tab highlight.
        viewPager?.setCurrentItem(position)
        return true
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    override fun onPageSelected(position: Int) {
        // Keeps the tab highlight in step when the user swipes between pages.
        tabAdapter.setSelectedPosition(position)
    }

    override fun onPageScrollStateChanged(state: Int) {
    }

    /**
     * Clears the adapter and the callbacks so the pager and the tab adapter hold no reference back
     * to this activity.
     */
    override fun onDestroy() {
        super.onDestroy()

        viewPager?.adapter = null
        viewPager?.removeOnPageChangeListener(this)
        tabAdapter.setOnTabListener(null)
    }

    companion object {
        val INTENT_KEY_COMPANY_DATA = "data"
        const val INTENT_KEY_IS_CREATE = "is_create"
    }
}
