/*
 * Builds the home screen, where a RecyclerView tab strip stays in step with a view pager of video
 * list pages. On first data load it registers with the shared roles use case and fetches menu
 * roles into the two global role lists. It then fetches video tags and adds one page and one tab
 * per tag. A later roles refresh from the use case only refetches roles and notifies button
 * refreshes, without rebuilding tabs. The status layout shows an error with retry when a request
 * fails or no tab results.
 */
package com.tl.siwalu.home.ui

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallback
import com.tl.base.FragmentPagerAdapter
import com.tl.siwalu.AppObject
import com.tl.siwalu.R
import com.tl.siwalu.action.StatusAction
import com.tl.siwalu.aop.SingleClick
import com.tl.siwalu.app.AppFragment
import com.tl.siwalu.app.TitleBarFragment
import com.tl.siwalu.http.api.HomeVideoTagApi
import com.tl.siwalu.http.api.MenuRolesApi
import com.tl.siwalu.http.model.HttpData
import com.tl.siwalu.ui.activity.HomeActivity
import com.tl.siwalu.ui.adapter.TabAdapter
import com.tl.siwalu.video.ui.HomeVideoListFragment
import com.tl.siwalu.widget.StatusLayout
import com.tl.widget.layout.NoScrollViewPager
import okhttp3.Call

class HomeFragment : TitleBarFragment<HomeActivity>(), TabAdapter.OnTabListener, ViewPager.OnPageChangeListener,
    StatusAction, MenuRolesOperationOutput {

    companion object {
        fun newInstance(): HomeFragment {
            return HomeFragment()
        }
    }

    /**
     * These lookups run on first access, which happens in initView, so the layout must already be
     * inflated by then.
     */
    private val mStatusLayout: StatusLayout? by lazy { findViewById(R.id.home_status_layout) }
    private val tabView: RecyclerView? by lazy { findViewById(R.id.rv_home_tab) }
    private val viewPager: NoScrollViewPager? by lazy { findViewById(R.id.vp_home_pager) }

    /**
     * Both adapters are created in initView and filled by queryVideoTabs. Page index and tab index
     * match because each tag adds one page and one tab in the same order.
     */
    var pagerAdapter: FragmentPagerAdapter<AppFragment<*>>? = null
    var tabAdapter: TabAdapter? = null

    @SingleClick
    override fun onClick(view: View) {
        when (view.id) {
            R.id.home_search_button -> {
                startActivity(SearchActivity::class.java)
            }

        }
    }

    override fun getStatusLayout(): StatusLayout? {
        return mStatusLayout
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_home
    }


    override fun initView() {
        pagerAdapter = FragmentPagerAdapter(this)
        viewPager?.isNestedScrollingEnabled = false
        viewPager?.adapter = pagerAdapter
        viewPager?.addOnPageChangeListener(this)

        // The `!!` throws if the fragment is not attached when initView runs.
        tabAdapter = TabAdapter(attachActivity!!)
        tabAdapter?.setFixed(true)
        tabAdapter?.tabMode = 5
        tabView?.adapter = tabAdapter

        setOnClickListener(R.id.home_search_button)
    }

    /**
     * Registration here is undone in onDestroy, so the use case keeps no destroyed fragment.
     */
    override fun initData() {
        AppObject.rolesUseCase.addOutput(this)
        tabAdapter?.setOnTabListener(this)
        // Passing true makes the first load go on to build the tabs.
        requestMenuRoles(true)
    }

    /**
     * 获取菜单角色
     */
    fun requestMenuRoles(requestVideoTabs: Boolean) {
        // With requestVideoTabs true, success chains into queryVideoTabs, whose onEnd settles the
        // status layout. With false, it only refreshes roles and tells every output to refresh its
        // buttons.
        EasyHttp.get(this)
            .api(MenuRolesApi())
            .request(object : HttpCallback<HttpData<MenuRolesApi.Bean>>(this) {

                // Clearing at start leaves the global lists empty while the request runs, and they
                // stay empty if it fails.
                override fun onStart(call: Call?) {
                    super.onStart(call)
                    AppObject.mineMenuRoles?.clear()
                    AppObject.videoMenuRoles?.clear()
                }
                override fun onSucceed(result: HttpData<MenuRolesApi.Bean>?) {
                    // The `fast` list feeds video roles and `my` feeds mine roles. A null body or
                    // field adds nothing.
                    AppObject.videoMenuRoles?.addAll(result?.getData()?.fast ?: mutableListOf())
                    AppObject.mineMenuRoles?.addAll(result?.getData()?.my ?: mutableListOf())

                    if (requestVideoTabs){
                        queryVideoTabs()
                    }else {
                        // With no tabs the tabs' own error layout and retry stay.
                        if (tabAdapter?.getCount() != 0) {
                            showComplete()
                        }
                        // This reaches every registered output, including this fragment, whose
                        // notifyRefreshButtons is empty.
                        AppObject.rolesUseCase.notifyRefreshVideoButtons()
                    }
                }

                // Retry repeats the call with the same flag, so a failed first load still goes on
                // to build tabs.
                override fun onFail(e: Exception?) {
                    showError(object : StatusLayout.OnRetryListener {
                        override fun onRetry(layout: StatusLayout) {
                            requestMenuRoles(requestVideoTabs)
                        }
                    })
                }
            })

    }

    /**
     * 查询首页视频分类
     */
    fun queryVideoTabs() {
        // Appends to the existing adapters without clearing them first.
        EasyHttp.get(this)
            .api(HomeVideoTagApi())
            .request(object : HttpCallback<HttpData<MutableList<HomeVideoTagApi.Bean>>>(this) {
                override fun onStart(call: Call?) {
                    super.onStart(call)
                }
                override fun onSucceed(result: HttpData<MutableList<HomeVideoTagApi.Bean>>?) {
                    // With tags A and B, A gets page 0 and tab 0 and B gets page 1 and tab 1, so
                    // selecting tab 1 shows B's list.
                    result?.getData()?.forEach {
                        pagerAdapter!!.addFragment(HomeVideoListFragment.newInstance(it.videoTagId), it.name)
                        tabAdapter?.addItem(it.name)
                        pagerAdapter?.notifyDataSetChanged()
                        tabAdapter?.notifyDataSetChanged()
                    }
                }

                // onEnd runs after success or failure. A failed or empty tag list leaves zero tabs
                // and shows the error with retry, while any tab shows the content.
                override fun onEnd(call: Call?) {
                    super.onEnd(call)
                    if (tabAdapter?.getCount() == 0){
                        showError(object : StatusLayout.OnRetryListener {
                            override fun onRetry(layout: StatusLayout) {
                                queryVideoTabs()
                            }
                        })
                    }else {
                        showComplete()
                    }
                }

            })
    }

    /** 是否需要沉浸式状态*/
    override fun isStatusBarEnabled(): Boolean {
        // Inverts whatever the base class returns.
        return !super.isStatusBarEnabled()
    }

    override fun isStatusBarDarkFont(): Boolean {
        return false
    }

    /**
     * A tab click moves the pager, and onPageSelected then marks the same tab, which keeps the two
     * in step both ways.
     */
    override fun onTabSelected(recyclerView: RecyclerView?, position: Int): Boolean {
        viewPager?.currentItem = position
        return true
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    override fun onPageSelected(position: Int) {
        tabAdapter?.selectedPosition = position
    }

    override fun onPageScrollStateChanged(state: Int) {
    }

    /**
     * Detaching the adapter and both listeners stops the pager and tab adapter from calling back
     * into this fragment. Removing the output stops role broadcasts from reaching it.
     */
    override fun onDestroy() {
        super.onDestroy()
        viewPager?.adapter = null
        viewPager?.removeOnPageChangeListener(this)
        tabAdapter?.setOnTabListener(null)
        AppObject.rolesUseCase.removeOutput(this)
    }

    /**
     * Called through the use case's notifyRefreshRoles. Passing false skips rebuilding the tabs.
     */
    override fun notifyRefreshRoles() {
        requestMenuRoles(false)
    }

    override fun notifyRefreshButtons() {
    }

}
